/*
 * Gives callers outside the package a way to set the dialog's package-private clipboard holder.
 */
package app.dialog;

import app.clipboard.ClipboardHolder;

public final class TaskActionsDialogBinder {

    public static void setListener(TaskActionsDialog dialog, ClipboardHolder listener) {
        dialog.listener = listener;
    }
}
