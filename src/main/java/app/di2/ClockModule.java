/*
 * Supplies a Clock whose single call returns Joda Instant.now(), read fresh at each call.
 */
package app.di2;

import app.core.Clock;

import org.joda.time.Instant;

public abstract class ClockModule {
  public static Clock provideClock() {
    return Instant::now;
  }
}
