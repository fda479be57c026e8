/*
 * Layout id constants whose decimal values match the hex in their names, e.g. 0x7f0c0028 is
 * 2131492904.
 */
package app.res;

public final class LayoutIds
{
    public static int layout7f0c0028 = 2131492904;
    public static int layout7f0c0029 = 2131492905;
    public static int layout7f0c0031 = 2131492913;
    public static int layout7f0c0083 = 2131492995;
}
