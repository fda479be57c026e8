package io.veltedor.android.storage;

import io.veltedor.android.dao.AccountSession;

import ra.a_2;

import app.di.c_2;

/**
 * Builds an AccountKeyValueStore from a KeyValueStore and an AccountSession.
 */
public final class StorageManagerFactory implements c_2<AccountKeyValueStore> {
	private final a_2<KeyValueStore> storageProvider;
	private final a_2<AccountSession> accountDatabaseProvider;

	public StorageManagerFactory(a_2<KeyValueStore> storageProvider, a_2<AccountSession> accountDatabaseProvider) {
		this.storageProvider = storageProvider;
		this.accountDatabaseProvider = accountDatabaseProvider;
	}

	@Override
	public AccountKeyValueStore get() {
		return newInstance(storageProvider.get(), accountDatabaseProvider.get());
	}

	public static StorageManagerFactory create(a_2<KeyValueStore> storageProvider, a_2<AccountSession> accountDatabaseProvider) {
		return new StorageManagerFactory(storageProvider, accountDatabaseProvider);
	}

	/**
	 * For callers that already hold both dependencies.
	 */
	public static AccountKeyValueStore newInstance(KeyValueStore storage, AccountSession accountDatabase) {
		return new AccountKeyValueStore(storage, accountDatabase);
	}
}
