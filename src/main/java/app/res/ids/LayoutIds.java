/*
 * Static int fields holding the resource ids of two dialog layouts.
 */
package app.res.ids;

public final class LayoutIds {
    public static int dialogPickMembers = 2131492926;
    public static int dialogPickLabels = 2131492927;
}
