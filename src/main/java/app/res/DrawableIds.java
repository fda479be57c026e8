/*
 * Single drawable id constant; 2131230906 is 0x7f0800ba, the hex number in its name.
 */
package app.res;

public final class DrawableIds
{
    public static int drawable7f0800ba = 2131230906;
}
