/*
 * Color id constants, each holding in decimal the hexadecimal number in its name: color7f060118
 * holds 0x7f060118, which is 2131099928. All share the 0x7f06 upper half, so they differ only in
 * the low 16 bits. The fields are static but not final, so any code can reassign them and later
 * reads see the new value.
 */
package app.res;

public final class ColorIds
{
    /**
     * This entry is listed out of numeric order, ahead of 0x7f060019, so the order of the fields
     * here carries no meaning.
     */
    public static int color7f060118 = 2131099928;
    public static int color7f060019 = 2131099673;
    public static int color7f060022 = 2131099682;
    public static int color7f06003f = 2131099711;
    public static int color7f060040 = 2131099712;
    public static int color7f060041 = 2131099713;
    public static int color7f060042 = 2131099714;
    public static int color7f060043 = 2131099715;
    public static int color7f060044 = 2131099716;
    public static int color7f060045 = 2131099717;
    public static int color7f060077 = 2131099767;
    public static int color7f060078 = 2131099768;
    public static int color7f06007e = 2131099774;
    public static int color7f060082 = 2131099778;
    public static int color7f060084 = 2131099780;
    public static int color7f060085 = 2131099781;
    public static int color7f060087 = 2131099783;
    public static int color7f060088 = 2131099784;
    public static int color7f060092 = 2131099794;
    public static int color7f0600b6 = 2131099830;
    public static int color7f0600b7 = 2131099831;
    public static int color7f0600ee = 2131099886;
    public static int color7f0600f1 = 2131099889;
    public static int color7f0600f5 = 2131099893;
    public static int color7f0600fe = 2131099902;
    public static int color7f060101 = 2131099905;
    public static int color7f06010a = 2131099914;
}
