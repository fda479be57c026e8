/*
 * Tests whether a count belongs to a plural category. ZERO, ONE and TWO each match only their
 * exact value, and FEW and MANY return false for every value.
 */
package app.text;

public class PluralMatcher {

    public enum PluralCategory {
        ZERO, ONE, TWO, FEW, MANY
    }

    public static boolean matches(PluralCategory category, long value) {
        switch (category) {
            case ZERO: return value == 0;
            case ONE: return value == 1;
            case TWO: return value == 2;
            default: return false;
        }
    }
}
