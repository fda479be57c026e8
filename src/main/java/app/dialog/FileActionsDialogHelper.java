/*
 * Sets the clipboard holder on a FileActionsDialog directly, bypassing injection.
 */
package app.dialog;

import app.clipboard.ClipboardHolder;

public final class FileActionsDialogHelper {
	public static void setDestination(FileActionsDialog dialog, ClipboardHolder destination) {
		dialog.destination = destination;
	}
}
