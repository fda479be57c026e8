/*
 * Builds NotificationService instances for dependency injection from five providers. get asks each
 * provider for a value on every call, in the order application, account, Gson,
 * ConversationSyncListener, contact store, and hands them to newInstance, so every get creates a
 * new service. newInstance can also be called directly when the five dependencies are already at
 * hand.
 */
package app.main;

import com.google.gson.Gson;

import app.di.SimpleProvider;

import io.veltedor.android.VeltedorApplication;
import io.veltedor.android.dao.AccountSession;
import io.veltedor.android.service.NotificationService;
import io.veltedor.android.storage.ContactStore;


import javax.inject.Provider;

public final class NotificationServiceFactory implements SimpleProvider<NotificationService> {
  private final Provider<VeltedorApplication> applicationProvider;

  private final Provider<AccountSession> accountProvider;

  /**
   * Supplies the Gson instance passed to NotificationService as its third argument.
   */
  private final Provider<Gson> apiProvider;

  /**
   * Supplies the ConversationSyncListener, passed fourth.
   */
  private final Provider<ConversationSyncListener> threadPoolProvider;

  private final Provider<ContactStore> storageProvider;

  public NotificationServiceFactory(Provider<VeltedorApplication> applicationProvider, Provider<AccountSession> accountProvider,
                                    Provider<Gson> apiProvider, Provider<ConversationSyncListener> threadPoolProvider,
                                    Provider<ContactStore> storageProvider) {
    this.applicationProvider = applicationProvider;
    this.accountProvider = accountProvider;
    this.apiProvider = apiProvider;
    this.threadPoolProvider = threadPoolProvider;
    this.storageProvider = storageProvider;
  }

  /**
   * Static factory; equivalent to calling the constructor with the same five providers.
   */
  public static NotificationServiceFactory create(Provider<VeltedorApplication> applicationProvider,
                                                  Provider<AccountSession> accountProvider, Provider<Gson> apiProvider,
                                                  Provider<ConversationSyncListener> threadPoolProvider, Provider<ContactStore> storageProvider) {
    return new NotificationServiceFactory(applicationProvider, accountProvider, apiProvider, threadPoolProvider,
            storageProvider);
  }

  /**
   * The argument order matches the NotificationService constructor: application, account, Gson,
   * listener, then contact store.
   */
  public static NotificationService newInstance(VeltedorApplication application, AccountSession veltedorAccount, Gson apiClient,
                                                ConversationSyncListener threadPool, ContactStore storage) {
    return new NotificationService(application, veltedorAccount, apiClient, threadPool, storage);
  }

  /**
   * Provider values are not cached here, so whether repeated calls share dependencies depends on
   * what each Provider returns.
   */
  @Override
  public NotificationService get() {
    return newInstance(
            applicationProvider.get(),
            accountProvider.get(),
            apiProvider.get(),
            threadPoolProvider.get(),
            storageProvider.get());
  }
}
