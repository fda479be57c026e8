package app.di2;

import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

/**
 * Every get() calls NotificationManagerCompat.from again with the Context currently supplied by
 * contextProvider. No manager is kept between calls.
 */
public final class NotificationManagerFactory implements u7.c_2<NotificationManagerCompat> {
  private final ra.a_2<Context> contextProvider;

  public NotificationManagerFactory(ra.a_2<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  public static NotificationManagerFactory create(ra.a_2<Context> contextProvider) {
    return new NotificationManagerFactory(contextProvider);
  }

  public static NotificationManagerCompat provide(Context context) {
    return u7.e_2.e(NotificationModule.provideNotificationManagerCompat(context));
  }

  @Override
  public NotificationManagerCompat get() {
    return provide(contextProvider.get());
  }
}
