/*
 * Mutable int constants whose values equal the hex number in their names, e.g. 0x7f040129 is
 * 2130968873.
 */
package app.res;

public final class AttrIds
{
    public static int attr7f040129 = 2130968873;
    public static int attr7f04033e = 2130969406;
    public static int attr7f04033f = 2130969407;
}
