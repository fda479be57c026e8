/*
 * Keeps an in-memory, name-sorted copy of the contacts table and turns server JSON contact records
 * into database transactions. init() loads every row through the content resolver and sets the
 * initiated flag. Until then, lookups return null or empty results, and processContacts only
 * builds transactions without touching memory. processContacts clones the current vector and has
 * storeContact apply each record to both a ContentValues set and the matching ContactDao, then
 * sorts the clone and swaps it in. The loading and updating paths hold the application's input
 * sync lock, while the read methods do not.
 */
package io.veltedor.android.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import io.veltedor.android.VeltedorApplication;
import io.veltedor.android.dao.ContactDao;
import io.veltedor.android.dao.DataHelper;
import io.veltedor.android.log.Log;
import io.veltedor.android.provider.VeltedorProvider;
import io.veltedor.android.provider.Transaction;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Contacts management class.
 */
public class ContactsManager {

    /**
     * Logger tagged with the simple class name; used to report JSON parse failures.
     */
    private Log log = new Log(getClass().getSimpleName());

    /**
     * Set by init and never cleared. Every in-memory read and write checks it first.
     */
    private boolean initiated = false;
    private VeltedorApplication context;
    /**
     * Replaced as a whole by init and processContacts rather than edited in place, so readers
     * outside the lock see either the old list or the new one.
     */
    private Vector<ContactDao> contacts;

    public ContactsManager(VeltedorApplication context) {
        this.context = context;
        contacts = new Vector<ContactDao>();
    }

    public boolean isInitiated() {
        return initiated;
    }

    /**
     *  Loads the whole contacts table into memory.
     */
    public void init() {
        // The same lock guards processContacts and storeContact, so a full reload cannot
        // interleave with an update batch.
        synchronized (context.getInputSyncLock()) {
            // Built separately so callers keep seeing the previous list until the assignment at
            // the end.
            Vector <ContactDao> newContacts = new Vector<ContactDao>();

            Cursor cur = context.getContentResolver().query(VeltedorProvider.Contact.CONTENT_URI,
                    null, null, null, null);

            // A null cursor leaves the list empty, but the manager still counts as initiated.
            if (cur != null) {
                while (cur.moveToNext()) {
                    ContactDao contact = DataHelper.contact(cur);
                    newContacts.add(contact);
                }

                cur.close();
            }

            // Must be set before sort(), which does nothing while initiated is false.
            initiated = true;

            sort(newContacts);
            contacts = newContacts;
        }
    }

    /**
     * Extracts the contacts from the JSON and builds the database transactions for them.
     *
     * @param contactsArray contacts received as JSON
     * @return transactions
     */
    public ArrayList<Transaction> processContacts(JSONArray contactsArray) {
        synchronized (context.getInputSyncLock()) {
            ArrayList<Transaction> transactions = new ArrayList<Transaction>();
            // Stays null before init. storeContact never touches it then, because getContact
            // returns null, which blocks both the add and the remove.
            Vector<ContactDao> newContacts = null;
            Transaction matched;

            if (initiated) {
                // Vector.clone is shallow, so ContactDao objects are shared. Field updates in
                // storeContact show up in the live list at once, while additions and removals wait
                // for the swap.
                newContacts = (Vector<ContactDao>) contacts.clone();
            }

            for (int i = 0; i < contactsArray.length(); i++) {
                try {
                    // A malformed entry is logged and skipped, and the remaining entries are still
                    // processed.
                    JSONObject jsonContact = contactsArray.getJSONObject(i);

                    matched = storeContact(newContacts, jsonContact);
                    // storeContact returns null when account_id is missing or a field fails to
                    // parse, so such records add no transaction.
                    if (matched != null)
                        transactions.add(matched);
                } catch (JSONException e) {
                    log.error(e);
                }
            }

            if (initiated) {
                sort(newContacts);
                contacts = newContacts;
            }

            return transactions;
        }
    }

    /**
     * Sorts in place with ContactsComparator, but only once initiated.
     */
    private void sort(Vector<ContactDao> contacts) {
        if (initiated)
            Collections.sort(contacts, new ContactsComparator());
    }

    /**
     * Linear scan returning the first contact whose account id equals the argument; null when
     * absent or not yet initiated.
     */
    public ContactDao getContact(String accountId) {
        if (initiated) {
            for (ContactDao c : contacts)
                if (c.getAccountId().equals(accountId))
                    return c;
            return null;
        }
        else
            return null;
    }

    /**
     * Pobranie obiektu siebie samego z klasy ContactDao
     */
    public ContactDao getMyself() {
        ContactDao contact = null;

        if (initiated) {
            // The own account id comes from PS and is resolved through the same lookup as any
            // other contact.
            String myself = PS.getInstance().loadAccountId();
            contact = getContact(myself);
        }
        return contact;
    }

    /**
     * Returns the live vector itself. Later loads replace the field, so a held reference keeps the
     * old membership and order.
     */
    public Vector<ContactDao> getContacts() {
        return contacts;
    }

    /**
     * Return all contacts that should appear in dialog list
     */
    public Vector<ContactDao> getContactDialogs() {
        // A fresh vector each call holding only contacts flagged dialog-listed. It is empty before
        // init.
        Vector <ContactDao> dialogs = new Vector<ContactDao>();

        if (initiated) {
            for (ContactDao c: contacts)
                if (c.isDialogListed()) {
                    dialogs.add(c);
                }
        }

        return dialogs;
    }

    /**
     * Comparator za sortowanie
     *
     */
    private class ContactsComparator implements Comparator<ContactDao> {
        @Override
        public int compare(ContactDao lhs, ContactDao rhs) {
            // Falls back to email when the display name is null or empty. For example, a contact
            // named "Anna" sorts before one with no name and email "bob@x", because 'A' (65) is
            // below 'b' (98). The comparison is case-sensitive.
            String lName = lhs.getDisplayName();
            if (TextUtils.isEmpty(lName))
                lName = lhs.getEmail();
            String rName = rhs.getDisplayName();
            if (TextUtils.isEmpty(rName))
                rName = rhs.getEmail();

            return lName.compareTo(rName);
        }
    }

    private Transaction storeContact(Vector<ContactDao> contacts, JSONObject jsonContact) {
        // Re-entering the monitor already held by processContacts is allowed, because Java locks
        // are reentrant.
        synchronized (context.getInputSyncLock()) {
            Uri uri = VeltedorProvider.Contact.CONTENT_URI;
            String accountId;
            ContactDao contact;
            ContentValues values;
            String condition;
            String[] args;

            try {
                accountId = jsonContact.getString("account_id");
                // Looks up the current field, not the vector passed in. Because the objects are
                // shared, setters below still reach the copy being built.
                contact = getContact(accountId);
                if (initiated && contact == null) {
                    contact = new ContactDao();
                    contact.setAccountId(accountId);
                    contacts.add(contact);
                }

                // Every transaction targets rows by account_id through a bound argument.
                condition = "account_id = ?";
                args = new String[1];
                args[0] = accountId;

                // A record present with is_deleted true yields a transaction with 3, the condition
                // and no values, and the contact is dropped from the new list.
                if (!jsonContact.isNull("is_deleted") && jsonContact.getBoolean("is_deleted")) {
                    if (contact != null)
                        contacts.remove(contact);

                    return new Transaction(uri, 3, condition, args, null);
                }

                // Only keys present and non-null in the JSON are put, so absent fields leave the
                // values set without that column.
                values = new ContentValues();

                values.put("account_id", accountId);

                if (!jsonContact.isNull("email")) {
                    String account_mail = jsonContact.getString("email");
                    values.put("email", account_mail);
                    if (contact != null)
                        contact.setEmail(account_mail);
                }

                if (!jsonContact.isNull("phone_nr")) {
                    String phone_number = jsonContact.getString("phone_nr");
                    // The JSON key and the column name differ here (phone_nr to phone), as they do
                    // for alias_account_ids to alias_ids and is_dialog_listed to dialog_listed.
                    values.put("phone", phone_number);
                    if (contact != null)
                        contact.setPhone(phone_number);
                }

                if (!jsonContact.isNull("display_name")) {
                    String display_name = jsonContact.getString("display_name");
                    values.put("display_name", display_name);
                    if (contact != null)
                        contact.setDisplayName(display_name);
                }

                if (!jsonContact.isNull("mk_account_status")) {
                    String mk_account_status = jsonContact.getString("mk_account_status");
                    values.put("mk_account_status", mk_account_status);
                    if (contact != null)
                        contact.setMkAccountStatus(mk_account_status);
                }

                if (!jsonContact.isNull("alias_account_ids")) {
                    String alias_ids = jsonContact.getString("alias_account_ids");
                    values.put("alias_ids", alias_ids);
                    if (contact != null)
                        contact.setAliasIds(alias_ids);
                }

                if (!jsonContact.isNull("dialog_id")) {
                    String dialog_id = jsonContact.getString("dialog_id");
                    values.put("dialog_id", dialog_id);
                    if (contact != null)
                        contact.setDialogId(dialog_id);
                }

                if (!jsonContact.isNull("trial_end_time")) {
                    // Stored as a long, unlike the other scalar fields, which are read as strings
                    // or booleans.
                    long trial_end_time = jsonContact.getLong("trial_end_time");
                    values.put("trial_end_time", trial_end_time);
                    if (contact != null)
                        contact.setTrialEndTime(trial_end_time);
                }

                if (!jsonContact.isNull("client_flags")) {
                    String client_flags = jsonContact.getString("client_flags");
                    values.put("client_flags", client_flags);
                    if (contact != null)
                        contact.setClientFlags(client_flags);
                }

                if (!jsonContact.isNull("is_hidden_for_add")) {
                    boolean is_hidden_for_add = jsonContact.getBoolean("is_hidden_for_add");
                    // Booleans are written as 1 or 0 in the values, while the ContactDao receives
                    // the boolean itself.
                    values.put("is_hidden_for_add", is_hidden_for_add ? 1 : 0);
                    if (contact != null)
                        contact.setHiddenForAdd(is_hidden_for_add);
                }

                if (!jsonContact.isNull("is_dialog_listed")) {
                    boolean is_dialog_listed = jsonContact.getBoolean("is_dialog_listed");
                    values.put("dialog_listed", is_dialog_listed ? 1 : 0);
                    if (contact != null)
                        contact.setDialogListed(is_dialog_listed);
                }

                if (!jsonContact.isNull("is_full_privacy")) {
                    boolean is_full_privacy = jsonContact.getBoolean("is_full_privacy");
                    values.put("is_full_privacy", is_full_privacy ? 1 : 0);
                    if (contact != null)
                        contact.setFullPrivacy(is_full_privacy);
                }

                if (!jsonContact.isNull("mk_email_interval")) {
                    String mk_email_interval = jsonContact.getString("mk_email_interval");
                    values.put("mk_email_interval", mk_email_interval);
                    if (contact != null)
                        contact.setMkEmailInterval(mk_email_interval);
                }

                if (!jsonContact.isNull("avatar_urls")) {
                    String avatar_urls = jsonContact.getString("avatar_urls");
                    values.put("avatar_urls", avatar_urls);
                    if (contact != null)
                        contact.setAvatarUrls(avatar_urls);
                }

                // A non-deleted record yields a transaction with 1, the same account_id condition
                // and the collected values.
                return new Transaction(uri, 1, condition, args, values);
            } catch (JSONException e) {
                // A failure partway through leaves any fields already set on the ContactDao, and
                // any newly added contact, in place, while returning no transaction.
                log.error(e);
            }

            return null;
        }
    }

}
