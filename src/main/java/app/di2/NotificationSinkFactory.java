/*
 * Wraps NotificationModule.provideNotificationSink. The returned initializer creates the
 * notification channel only when it is run, not when it is built.
 */
package app.di2;

import dagger.internal.Preconditions;

import android.content.Context;

import app.core.LifecycleInitializer;

public final class NotificationSinkFactory {
  public static LifecycleInitializer create(Context context) {
    return Preconditions.checkNotNull(NotificationModule.provideNotificationSink(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
