/*
 * Two style id constants; each value, such as 2131886331 for 0x7f1200fb, is the hex number in its
 * name.
 */
package app.res;

public final class StyleIds
{
    public static int style7f1200fb = 2131886331;
    public static int style7f12013c = 2131886396;
}
