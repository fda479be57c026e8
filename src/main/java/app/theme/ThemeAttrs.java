/*
 * Attribute id constants equal to the hex numbers in their names, e.g. 0x7f040031 is 2130968625.
 */
package app.theme;

public final class ThemeAttrs
{
    public static int attr7f040031 = 2130968625;
    public static int attr7f0401ff = 2130969087;
    public static int attr7f0402a5 = 2130969253;
}
