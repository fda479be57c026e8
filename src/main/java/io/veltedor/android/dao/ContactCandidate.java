package io.veltedor.android.dao;

import app.db.tables.ContactTable;

/**
 * A phone contact offered for adding by email; it has no Veltedor account, and its account status
 * is TYPE.
 */
public class ContactCandidate extends AccountView {

    public static final String TYPE = "io.veltedor.android.dao.PhoneContact";

    public ContactCandidate(String name, String email) {
        super(new ContactTable());
        getContact().displayName = name;
        getContact().email = email;
        getContact().displayEmail = email;
        getContact().mkAccountStatus = TYPE;
    }
}
