package io.veltedor.android.storage;

import api.ApiClient;
import io.veltedor.android.dao.AccountSession;

/**
 * Each get() builds a new MessageCache, so one instance is shared only if the caller keeps it.
 */
public final class MessageCacheFactory implements
		u7.c_2<MessageCache> {
	private final ra.a_2<AccountSession> databaseProvider;

	private final ra.a_2<ApiClient> userContextProvider;

	public MessageCacheFactory(ra.a_2<AccountSession> databaseProvider,
			ra.a_2<ApiClient> userContextProvider) {

		this.databaseProvider = databaseProvider;
		this.userContextProvider = userContextProvider;
	}

	public static MessageCacheFactory create(
			ra.a_2<AccountSession> databaseProvider,
			ra.a_2<ApiClient> userContextProvider) {
		return new MessageCacheFactory(databaseProvider, userContextProvider);
	}

	public static MessageCache newInstance(AccountSession database,
			ApiClient userContext) {
		return new MessageCache(database, userContext);
	}

	/**
	 * Both providers are read on every call, not when the factory is built.
	 */
	@Override
	public MessageCache get() {
		return newInstance(databaseProvider.get(), userContextProvider.get());
	}
}
