/*
 * Static helper that assigns the given settings object to a SectionActionsDialog's currentUser
 * field.
 */
package app.dialog;

import app.core.AppSettings;

public final class ContactSourceBinder {
    public static void setContactSource(SectionActionsDialog2 dialog, AppSettings contactsSource) {
        dialog.currentUser = contactsSource;
    }
}
