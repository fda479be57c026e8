/*
 * Static logging entry points forwarding to one shared Logger tagged "Veltedor", for code without
 * a logger of its own. Several are aliases: d and debug; error, exception and log(Throwable); e
 * and report call error(Throwable, String, ...).
 */
package app.logging;

/**
 * Static form of {@link Logger} for code that logs without a logger of its own.
 */
public final class Log2 {

    private static final Logger LOG = new Logger("Veltedor");

    private Log2() {
    }

    public static void d(String message, Object... args) {
        LOG.debug(message, args);
    }

    public static void debug(String message, Object... args) {
        LOG.debug(message, args);
    }

    public static void log(String message, Object... args) {
        LOG.log(message, args);
    }

    public static void log(Throwable error) {
        LOG.error(error);
    }

    public static void info(String message, Object... args) {
        LOG.info(message, args);
    }

    public static void warn(String message, Object... args) {
        LOG.warn(message, args);
    }

    public static void error(Throwable error) {
        LOG.error(error);
    }

    /**
     * Uses android.util.Log directly because Logger has no method taking both a throwable and a
     * message; the tag matches LOG's, and Logger.format keeps argument-free messages unformatted.
     */
    public static void error(Throwable error, String message, Object... args) {
        android.util.Log.e("Veltedor", Logger.format(message, args), error);
    }

    public static void e(Throwable error, String message, Object... args) {
        error(error, message, args);
    }

    public static void exception(Throwable error) {
        LOG.error(error);
    }

    public static void report(Throwable error, String message, Object... args) {
        error(error, message, args);
    }
}
