/*
 * A Dagger factory that builds a MessageCache from an AccountSession provider and a Gson provider.
 */
package io.veltedor.android.storage;

import com.google.gson.Gson;
import io.veltedor.android.dao.AccountSession;

public final class MessageCacheFactory implements
		dagger.internal.Factory<MessageCache> {
	private final javax.inject.Provider<AccountSession> databaseProvider;

	private final javax.inject.Provider<Gson> userContextProvider;

	public MessageCacheFactory(javax.inject.Provider<AccountSession> databaseProvider,
			javax.inject.Provider<Gson> userContextProvider) {

		this.databaseProvider = databaseProvider;
		this.userContextProvider = userContextProvider;
	}

	public static MessageCacheFactory create(
			javax.inject.Provider<AccountSession> databaseProvider,
			javax.inject.Provider<Gson> userContextProvider) {
		return new MessageCacheFactory(databaseProvider, userContextProvider);
	}

	/**
	 * Builds straight from given values, bypassing the providers.
	 */
	public static MessageCache newInstance(AccountSession database,
			Gson userContext) {
		return new MessageCache(database, userContext);
	}

	/**
	 * Each call reads both providers again and constructs a new MessageCache; this class keeps no
	 * instance.
	 */
	@Override
	public MessageCache get() {
		return newInstance(databaseProvider.get(), userContextProvider.get());
	}
}
