package app.util;

/**
 * Formats byte counts for file rows: bytes and kilobytes as whole numbers, megabytes with up to
 * two decimals, e.g. 500 gives "500B", 1536 gives "2KB" and 1572864 gives "1.5MB".
 */
public final class DateFormatter {

    private DateFormatter() {
    }

    public static String format(long size) {
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return Math.round(size / 1024d) + "KB";
        }
        return (Math.round(size / 1024d / 1024d * 100d) / 100d) + "MB";
    }
}
