package app.di;

import javax.inject.Provider;

/**
 * A provider of instances of {@code T}.
 *
 * @param <T> the type of the provided instance
 */
public interface SimpleProvider<T> extends Provider<T> {

}
