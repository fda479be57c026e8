package app.di2;

import app.core.LifecycleInitializer;

import initializer.InitChecker;

public final class NotifierFactory {
  /**
   * Exposes initChecker itself as a LifecycleInitializer through bindNotifier.
   */
  public static LifecycleInitializer create(InitChecker initChecker) {
    return u7.e_2.e(NotificationModule.bindNotifier(initChecker));
  }
}
