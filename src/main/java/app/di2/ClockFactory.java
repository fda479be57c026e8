/*
 * Singleton factory whose get() delegates to create(). create() returns the Clock from ClockModule
 * and throws NullPointerException with the message if it is null.
 */
package app.di2;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import app.core.Clock;

public final class ClockFactory implements Factory<Clock> {
  public static ClockFactory getInstance() {
    return SingletonHolder.INSTANCE;
  }

  public static Clock create() {
    return Preconditions.checkNotNull(ClockModule.provideClock(), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public Clock get() {
    return create();
  }

  private static final class SingletonHolder {
    private static final ClockFactory INSTANCE = new ClockFactory();
  }
}
