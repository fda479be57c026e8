/*
 * Static choice-mode values 0, 1 and 2 plus an array of attribute resource ids.
 */
package app.res.ids;

public final class AttrIds {
    /**
     * Left uninitialized, so Java gives it the default value 0.
     */
    public static int choiceModeNone;
    public static int choiceModeSingle = 1;
    public static int choiceModeMulti = 2;

    public static int[] choiceModeAttrs = {
            2130969233,
            2130969234,
            2130969235,
    };
}
