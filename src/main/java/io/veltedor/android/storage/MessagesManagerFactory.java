/*
 * A Dagger factory that builds a MessagesManager from an AccountSession provider and a Gson
 * provider, through the constructor taking those two values.
 */
package io.veltedor.android.storage;

import com.google.gson.Gson;
import io.veltedor.android.dao.AccountSession;

public final class MessagesManagerFactory implements
		dagger.internal.Factory<MessagesManager> {
	private final javax.inject.Provider<AccountSession> databaseProvider;

	private final javax.inject.Provider<Gson> userContextProvider;

	public MessagesManagerFactory(javax.inject.Provider<AccountSession> databaseProvider,
			javax.inject.Provider<Gson> userContextProvider) {

		this.databaseProvider = databaseProvider;
		this.userContextProvider = userContextProvider;
	}

	public static MessagesManagerFactory create(
			javax.inject.Provider<AccountSession> databaseProvider,
			javax.inject.Provider<Gson> userContextProvider) {
		return new MessagesManagerFactory(databaseProvider, userContextProvider);
	}

	/**
	 * Builds straight from given values, bypassing the providers.
	 */
	public static MessagesManager newInstance(AccountSession database,
			Gson userContext) {
		return new MessagesManager(database, userContext);
	}

	/**
	 * Each call reads both providers again and constructs a new MessagesManager; this class keeps
	 * no instance.
	 */
	@Override
	public MessagesManager get() {
		return newInstance(databaseProvider.get(), userContextProvider.get());
	}
}
