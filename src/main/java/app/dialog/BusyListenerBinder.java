package app.dialog;

import app.clipboard.StatusListener;

public final class BusyListenerBinder {
    /**
     * Writes the package-private field from outside the dialog, so this must stay in app.dialog.
     */
    public static void setBusyListener(VeltedorAlertDialog dialog, StatusListener busyListener) {
        dialog.visibilityTracker = busyListener;
    }
}
