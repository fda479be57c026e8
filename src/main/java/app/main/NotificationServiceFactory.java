package app.main;

import api.ApiClient;

import app.di.SimpleProvider;

import io.veltedor.android.VeltedorApplication;
import io.veltedor.android.dao.AccountSession;
import io.veltedor.android.service.NotificationService;
import io.veltedor.android.storage.ContactStore;

import metrics.Metrics;

import providers.Provider;

/**
 * Builds a new NotificationService on every get(). Nothing is cached here, so whether two services
 * share dependencies depends only on the injected providers.
 */
public final class NotificationServiceFactory implements SimpleProvider<NotificationService> {
  private final Provider<VeltedorApplication> applicationProvider;

  private final Provider<AccountSession> accountProvider;

  private final Provider<ApiClient> apiProvider;

  private final Provider<ThreadPool> threadPoolProvider;

  private final Provider<ContactStore> storageProvider;

  private final Provider<Metrics> preferencesProvider;

  public NotificationServiceFactory(Provider<VeltedorApplication> applicationProvider, Provider<AccountSession> accountProvider,
                                    Provider<ApiClient> apiProvider, Provider<ThreadPool> threadPoolProvider,
                                    Provider<ContactStore> storageProvider, Provider<Metrics> preferencesProvider) {
    this.applicationProvider = applicationProvider;
    this.accountProvider = accountProvider;
    this.apiProvider = apiProvider;
    this.threadPoolProvider = threadPoolProvider;
    this.storageProvider = storageProvider;
    this.preferencesProvider = preferencesProvider;
  }

  /**
   * Static factory; equivalent to calling the constructor with the same six providers.
   */
  public static NotificationServiceFactory create(Provider<VeltedorApplication> applicationProvider,
                                                  Provider<AccountSession> accountProvider, Provider<ApiClient> apiProvider,
                                                  Provider<ThreadPool> threadPoolProvider, Provider<ContactStore> storageProvider,
                                                  Provider<Metrics> preferencesProvider) {
    return new NotificationServiceFactory(applicationProvider, accountProvider, apiProvider, threadPoolProvider,
            storageProvider, preferencesProvider);
  }

  /**
   * Builds the service directly from resolved dependencies. Arguments go to the
   * NotificationService constructor in this exact order.
   */
  public static NotificationService newInstance(VeltedorApplication application, AccountSession veltedorAccount, ApiClient apiClient,
                                                ThreadPool threadPool, ContactStore storage, Metrics preferences) {
    return new NotificationService(application, veltedorAccount, apiClient, threadPool, storage, preferences);
  }

  @Override
  public NotificationService get() {
    // Each provider is asked again on every call, in constructor argument order.
    return newInstance(
            applicationProvider.get(),
            accountProvider.get(),
            apiProvider.get(),
            threadPoolProvider.get(),
            storageProvider.get(),
            preferencesProvider.get());
  }
}
