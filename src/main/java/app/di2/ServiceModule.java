/*
 * Chooses the ConversationSyncListener implementation by API level and builds a new listener on
 * each call.
 */
package app.di2;

import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationManagerCompat;

import app.main.ConversationSyncListener;
import app.main.NotificationCleaner;

import app.prefs.SharedPrefsStorage;

import io.veltedor.android.VeltedorApplication;
import io.veltedor.android.dao.AccountSession;
import io.veltedor.android.service.NotificationHelper;

public abstract class ServiceModule {
  /**
   * Package-private, so only code in app.di2, such as ConversationSyncListenerFactory, can call
   * it. Both returned classes must be ConversationSyncListener subtypes for either branch to
   * compile.
   */
  static ConversationSyncListener createService(Context context, VeltedorApplication veltedorApplication,
      AccountSession accountSessionService, NotificationManagerCompat notificationCompat,
      SharedPrefsStorage sharedPrefsStorage) {
    // API 24 (N) and later get NotificationCleaner, and older versions get NotificationHelper.
    // Both take the same five arguments in the same order.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      return new NotificationCleaner(context, veltedorApplication, accountSessionService,
          notificationCompat, sharedPrefsStorage);
    }
    else {
      return new NotificationHelper(context, veltedorApplication, accountSessionService,
          notificationCompat, sharedPrefsStorage);
    }
  }
}
