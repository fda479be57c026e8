/*
 * A Dagger factory that builds an AccountKeyValueStore from a KeyValueStore and an AccountSession.
 * get asks both providers for a value on every call and passes them to newInstance, so each call
 * yields a new store. create builds the factory directly, and newInstance builds the store without
 * providers.
 */
package io.veltedor.android.storage;

import io.veltedor.android.dao.AccountSession;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class StorageManagerFactory implements Factory<AccountKeyValueStore> {
	private final Provider<KeyValueStore> storageProvider;
	private final Provider<AccountSession> accountDatabaseProvider;

	public StorageManagerFactory(Provider<KeyValueStore> storageProvider, Provider<AccountSession> accountDatabaseProvider) {
		this.storageProvider = storageProvider;
		this.accountDatabaseProvider = accountDatabaseProvider;
	}

	@Override
	public AccountKeyValueStore get() {
		return newInstance(storageProvider.get(), accountDatabaseProvider.get());
	}

	public static StorageManagerFactory create(Provider<KeyValueStore> storageProvider, Provider<AccountSession> accountDatabaseProvider) {
		return new StorageManagerFactory(storageProvider, accountDatabaseProvider);
	}

	public static AccountKeyValueStore newInstance(KeyValueStore storage, AccountSession accountDatabase) {
		return new AccountKeyValueStore(storage, accountDatabase);
	}
}
