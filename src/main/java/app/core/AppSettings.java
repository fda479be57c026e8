package app.core;

import io.veltedor.android.dao.AccountView;
import io.veltedor.android.storage.ContactStore;

/**
 * Per-account feature settings read from the signed-in account's own contact record.
 */
public class AppSettings {

    private final ContactStore contacts;

    public AppSettings(ContactStore contacts) {
        this.contacts = contacts;
    }

    /**
     * Whether the account may set a status message (the contact's has_status_message flag); false
     * while the own contact is not loaded.
     */
    public boolean isStatusEnabled() {
        AccountView self = contacts.getSelfContact();
        return self != null && self.hasStatusMessage();
    }
}
