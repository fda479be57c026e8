package i5;

import com.google.common.base.Preconditions;

/**
 * Integer range helpers. Clamping first passes min <= max to the checkArgument check with the message
 * above, so an inverted range is handled there before any clamping.
 */
public final class a_2
{
    /**
     * Helper to clamp integer between min-max
     *
     * @param value the value to clamp
     * @param min   minimum value
     * @param max   maximum value
     * @return int clamped value
     */

    public static int a(final int value, final int min, final int max)
    {
        // Validated passed arguments.
        Preconditions.checkArgument(min <= max, "min (%s) must be less than or equal to max (%s)", min, max);

        // Clamp between min-max.
        return Math.min(Math.max(value, min), max);
    }

    /**
     * Returns the {@code int} nearest in value to {@code value}.
     *
     * @param value any {@code value} value
     * @return the same {@code value} value if it's within the range of the {@code int} type, or
     * {@link Integer#MAX_VALUE} if it's too large, or {@link Integer#MIN_VALUE} if it's too small
     */

    public static int b(long value)
    {
        final int result;
        // Saturates instead of wrapping. For example, 5000000000L becomes 2147483647, where a
        // plain cast would give 705032704.
        if (value > Integer.MAX_VALUE)
        {
            result = Integer.MAX_VALUE;
        }
        else
        {
            if (value < Integer.MIN_VALUE)
            {
                result = Integer.MIN_VALUE;
            }
            else
            {
                // This cast is exact because both bounds were ruled out above.
                result = (int) value;
            }
        }
        return result;
    }
}
