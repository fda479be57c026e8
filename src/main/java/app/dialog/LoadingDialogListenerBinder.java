/*
 * Static helper that sets a LoadingDialogFragment's package-private busyListener field from
 * outside the class.
 */
package app.dialog;

import app.clipboard.StatusListener;

public final class LoadingDialogListenerBinder {
    public static void setBusyListener(LoadingDialogFragment dialog, StatusListener busyListener) {
        dialog.busyListener = busyListener;
    }
}
