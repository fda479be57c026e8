package io.veltedor.android.dao;

import app.db.tables.ContactTable;

/**
 * A phone contact offered for adding by email; it has no Veltedor account, and its account status
 * is TYPE and its account id is empty.
 */
public class ContactCandidate extends AccountView {

    public static final String TYPE = "io.veltedor.android.dao.PhoneContact";

    public ContactCandidate(String name, String email) {
        super(new ContactTable());
        // No account yet: an empty account id, which no account's id equals.
        getContact().accountId = "";
        getContact().displayName = name;
        getContact().email = email;
        getContact().displayEmail = email;
        getContact().mkAccountStatus = TYPE;
    }
}
