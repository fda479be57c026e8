/*
 * String id constants equal to the hex numbers in their names; for example, 0x7f110212 is
 * 2131821074.
 */
package app.res;

public final class StringIds
{
    public static int string7f110055 = 2131820629;
    public static int string7f11006a = 2131820650;
    public static int string7f11006c = 2131820652;
    public static int string7f110212 = 2131821074;
}
