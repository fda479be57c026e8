/*
 * Static int fields holding view resource ids; none are final, so any code can reassign them at
 * runtime.
 */
package app.res.ids;

public final class ViewIds {
    public static int titleView = 2131296364;

    public static int rootView = 2131296366;
    public static int emptyStateView = 2131296367;

    public static int memberListView = 2131296435;
    public static int labelListView = 2131296556;
    public static int pickerListView = 2131296896;
}
