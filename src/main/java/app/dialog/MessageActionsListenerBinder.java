/*
 * Static helper that sets the clipboard holder MessageActionsDialog passes to its copy action.
 */
package app.dialog;

import app.clipboard.ClipboardHolder;

public final class MessageActionsListenerBinder {
    public static void setListener(MessageActionsDialog dialog, ClipboardHolder listener) {
        dialog.listener = listener;
    }
}
