/*
 * Returns the given InitChecker itself as a LifecycleInitializer, via
 * NotificationModule.bindNotifier. A null result raises NullPointerException.
 */
package app.di2;

import dagger.internal.Preconditions;

import app.core.LifecycleInitializer;

import initializer.InitChecker;

public final class NotifierFactory {
  public static LifecycleInitializer create(InitChecker initChecker) {
    return Preconditions.checkNotNull(NotificationModule.bindNotifier(initChecker), "Cannot return null from a non-@Nullable @Provides method");
  }
}
