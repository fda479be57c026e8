package app.di2;

import android.content.Context;

import app.core.LifecycleInitializer;

public final class NotificationSinkFactory {
  /**
   * The returned initializer creates the notification channel only when it runs.
   */
  public static LifecycleInitializer create(Context context) {
    return u7.e_2.e(NotificationModule.provideNotificationSink(context));
  }
}
