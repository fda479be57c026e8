package app.logging;

import android.util.Log;

/**
 * The app's logger: a tag and android.util.Log underneath. A message with arguments is a
 * String.format pattern; without arguments it is written as it is.
 */
public class Logger {

    private final String tag;

    public Logger(String tag) {
        this.tag = tag;
    }

    static String format(String message, Object... args) {
        return args == null || args.length == 0 ? message : String.format(message, args);
    }

    public void debug(String message, Object... args) {
        Log.d(tag, format(message, args));
    }

    public void log(String message, Object... args) {
        Log.d(tag, format(message, args));
    }

    public void info(String message, Object... args) {
        Log.i(tag, format(message, args));
    }

    public void warn(String message, Object... args) {
        Log.w(tag, format(message, args));
    }

    public void error(String message, Object... args) {
        Log.e(tag, format(message, args));
    }

    public void error(Throwable error) {
        Log.e(tag, String.valueOf(error.getMessage()), error);
    }
}
