/*
 * Supplies the ConversationSyncListener that ServiceModule.createService builds from five
 * dependencies: a Context, the VeltedorApplication, an AccountSession, a NotificationManagerCompat
 * and SharedPrefsStorage. The constructor and create() only keep the providers. get() resolves
 * each provider once per call and forwards the values to provide(), which delegates to
 * ServiceModule and rejects a null result. The concrete listener class depends on the API level
 * checked inside createService, and each call returns a newly constructed object.
 */
package app.di2;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

import app.main.ConversationSyncListener;

import app.prefs.SharedPrefsStorage;

import io.veltedor.android.VeltedorApplication;
import io.veltedor.android.dao.AccountSession;

public final class ConversationSyncListenerFactory implements Factory<ConversationSyncListener> {
  private final Provider<Context> contextProvider;

  private final Provider<VeltedorApplication> applicationProvider;

  private final Provider<AccountSession> accountSessionProvider;

  private final Provider<NotificationManagerCompat> notificationManagerProvider;

  private final Provider<SharedPrefsStorage> prefsProvider;

  public ConversationSyncListenerFactory(Provider<Context> contextProvider,
      Provider<VeltedorApplication> applicationProvider,
      Provider<AccountSession> accountSessionProvider,
      Provider<NotificationManagerCompat> notificationManagerProvider,
      Provider<SharedPrefsStorage> prefsProvider) {
    this.contextProvider = contextProvider;
    this.applicationProvider = applicationProvider;
    this.accountSessionProvider = accountSessionProvider;
    this.notificationManagerProvider = notificationManagerProvider;
    this.prefsProvider = prefsProvider;
  }

  public static ConversationSyncListenerFactory create(Provider<Context> contextProvider,
      Provider<VeltedorApplication> applicationProvider,
      Provider<AccountSession> accountSessionProvider,
      Provider<NotificationManagerCompat> notificationManagerProvider,
      Provider<SharedPrefsStorage> prefsProvider) {
    return new ConversationSyncListenerFactory(contextProvider, applicationProvider, accountSessionProvider, notificationManagerProvider, prefsProvider);
  }

  public static ConversationSyncListener provide(Context context, VeltedorApplication veltedorApplication,
      AccountSession accountSessionService, NotificationManagerCompat notificationCompat,
      SharedPrefsStorage sharedPrefsStorage) {
    // checkNotNull throws NullPointerException with this message if createService returns null.
    // Both branches shown there use new, so this path only matters if that module changes.
    return Preconditions.checkNotNull(ServiceModule.createService(context, veltedorApplication, accountSessionService, notificationCompat, sharedPrefsStorage), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public ConversationSyncListener get() {
    // Providers are called left to right. Their order must match the parameters of provide() and
    // of createService.
    return provide(contextProvider.get(), applicationProvider.get(), accountSessionProvider.get(), notificationManagerProvider.get(), prefsProvider.get());
  }
}
