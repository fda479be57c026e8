package app.dialog;

import core.AppSettings;

public final class ContactSourceBinder {
    /**
     * Writes the package-private field from outside the dialog, so this must stay in app.dialog.
     */
    public static void setContactSource(SectionActionsDialog2 dialog, AppSettings contactsSource) {
        dialog.contactsSource = contactsSource;
    }
}
