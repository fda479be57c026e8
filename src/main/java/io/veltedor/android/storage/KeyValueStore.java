/*
 * Declares a string-to-string store with put, remove and get by key.
 */
package io.veltedor.android.storage;

public interface KeyValueStore {
    void put(String key, String value);

    void remove(String key);

    String get(String key);
}
