/*
 * Two dimension id constants, each equal to the hex number in its name, e.g. 0x7f0700a0 is
 * 2131165344.
 */
package app.res;

public final class DimenIds
{
    public static int dimen7f0700a0 = 2131165344;
    public static int dimen7f0700a4 = 2131165348;
}
