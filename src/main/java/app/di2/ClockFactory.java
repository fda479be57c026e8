package app.di2;

import app.core.Clock;

/**
 * Every get() calls ClockModule.provideClock again. Only this factory object is a singleton.
 */
public final class ClockFactory implements u7.c_2<Clock> {
  public static ClockFactory getInstance() {
    return SingletonHolder.INSTANCE;
  }

  public static Clock create() {
    return u7.e_2.e(ClockModule.provideClock());
  }

  @Override
  public Clock get() {
    return create();
  }

  private static final class SingletonHolder {
    private static final ClockFactory INSTANCE = new ClockFactory();
  }
}
