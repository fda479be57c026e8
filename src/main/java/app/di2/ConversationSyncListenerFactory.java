package app.di2;

import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

import app.main.ConversationSyncListener;

import app.prefs.SharedPrefsStorage;

import io.veltedor.android.VeltedorApplication;
import io.veltedor.android.dao.AccountSession;

/**
 * Builds a ConversationSyncListener from five providers. Every get() fetches all five dependencies
 * again, and ServiceModule picks the implementation by API level, so the concrete class differs
 * between devices.
 */
public final class ConversationSyncListenerFactory implements u7.c_2<ConversationSyncListener> {
  private final ra.a_2<Context> contextProvider;

  private final ra.a_2<VeltedorApplication> applicationProvider;

  private final ra.a_2<AccountSession> accountSessionProvider;

  private final ra.a_2<NotificationManagerCompat> notificationManagerProvider;

  private final ra.a_2<SharedPrefsStorage> prefsProvider;

  public ConversationSyncListenerFactory(ra.a_2<Context> contextProvider,
      ra.a_2<VeltedorApplication> applicationProvider,
      ra.a_2<AccountSession> accountSessionProvider,
      ra.a_2<NotificationManagerCompat> notificationManagerProvider,
      ra.a_2<SharedPrefsStorage> prefsProvider) {
    this.contextProvider = contextProvider;
    this.applicationProvider = applicationProvider;
    this.accountSessionProvider = accountSessionProvider;
    this.notificationManagerProvider = notificationManagerProvider;
    this.prefsProvider = prefsProvider;
  }

  public static ConversationSyncListenerFactory create(ra.a_2<Context> contextProvider,
      ra.a_2<VeltedorApplication> applicationProvider,
      ra.a_2<AccountSession> accountSessionProvider,
      ra.a_2<NotificationManagerCompat> notificationManagerProvider,
      ra.a_2<SharedPrefsStorage> prefsProvider) {
    return new ConversationSyncListenerFactory(contextProvider, applicationProvider, accountSessionProvider, notificationManagerProvider, prefsProvider);
  }

  /**
   * Arguments follow ServiceModule.createService's order: context, application, account session,
   * notification manager, prefs. The types are all distinct, so a misordering fails to compile.
   */
  public static ConversationSyncListener provide(Context context, VeltedorApplication veltedorApplication,
      AccountSession accountSessionService, NotificationManagerCompat notificationCompat,
      SharedPrefsStorage sharedPrefsStorage) {
    return u7.e_2.e(ServiceModule.createService(context, veltedorApplication, accountSessionService, notificationCompat, sharedPrefsStorage));
  }

  @Override
  public ConversationSyncListener get() {
    // All five providers are queried on every call, whichever implementation is chosen, because
    // both constructors take the same arguments.
    return provide(contextProvider.get(), applicationProvider.get(), accountSessionProvider.get(), notificationManagerProvider.get(), prefsProvider.get());
  }
}
