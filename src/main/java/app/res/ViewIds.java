/*
 * View id constants, each the decimal form of the hex number in its name; all are static but
 * writable.
 */
package app.res;

public final class ViewIds
{
    public static int id7f090070 = 2131296368;
    public static int id7f090087 = 2131296391;
    public static int id7f090112 = 2131296530;
    public static int id7f0901fa = 2131296762;
    public static int id7f0901fd = 2131296765;
}
