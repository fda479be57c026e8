package io.veltedor.android.storage;

import api.ApiClient;
import io.veltedor.android.dao.AccountSession;

/**
 * Each get() builds a new MessagesManager, so one instance is shared only if the caller keeps it.
 */
public final class MessagesManagerFactory implements
		u7.c_2<MessagesManager> {
	private final ra.a_2<AccountSession> databaseProvider;

	private final ra.a_2<ApiClient> userContextProvider;

	public MessagesManagerFactory(ra.a_2<AccountSession> databaseProvider,
			ra.a_2<ApiClient> userContextProvider) {

		this.databaseProvider = databaseProvider;
		this.userContextProvider = userContextProvider;
	}

	public static MessagesManagerFactory create(
			ra.a_2<AccountSession> databaseProvider,
			ra.a_2<ApiClient> userContextProvider) {
		return new MessagesManagerFactory(databaseProvider, userContextProvider);
	}

	public static MessagesManager newInstance(AccountSession database,
			ApiClient userContext) {
		return new MessagesManager(database, userContext);
	}

	/**
	 * Both providers are read on every call, not when the factory is built.
	 */
	@Override
	public MessagesManager get() {
		return newInstance(databaseProvider.get(), userContextProvider.get());
	}
}
