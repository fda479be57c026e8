package app.core;

import org.joda.time.Instant;

/**
 * The current time, as ClockModule provides it.
 */
public interface Clock {
    Instant now();
}
