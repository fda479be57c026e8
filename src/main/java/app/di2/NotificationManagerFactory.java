/*
 * Wraps NotificationManagerCompat.from for injection. get() takes a Context from the stored
 * provider on each call and passes it to provide(). provide() delegates to NotificationModule and
 * throws NullPointerException with the message if the result is null.
 */
package app.di2;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

public final class NotificationManagerFactory implements Factory<NotificationManagerCompat> {
  private final Provider<Context> contextProvider;

  public NotificationManagerFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  public static NotificationManagerFactory create(Provider<Context> contextProvider) {
    return new NotificationManagerFactory(contextProvider);
  }

  public static NotificationManagerCompat provide(Context context) {
    return Preconditions.checkNotNull(NotificationModule.provideNotificationManagerCompat(context), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public NotificationManagerCompat get() {
    return provide(contextProvider.get());
  }
}
