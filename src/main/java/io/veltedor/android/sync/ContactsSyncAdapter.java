/*
 * Copies contacts from an account session's in-memory cache into the Android contacts provider,
 * under the sync account. onPerformSync checks the WRITE_CONTACTS permission and finds the
 * AccountSession whose email matches the sync account name. It then runs a one-time cleanup of raw
 * contacts that have no SYNC1 value. After that it syncs every cache row not yet flagged
 * contact_synced. Each row becomes one raw contact keyed by SYNC1 = account_id. upsertData keeps
 * at most one data row per mime type, deleteContactData removes the rows of fields that became
 * empty, and every provider call carries the sync adapter flag.
 */
package io.veltedor.android.sync;

import android.Manifest;
import android.accounts.Account;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.SyncResult;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import okhttp3.Response;

import app.logging.Logger;

import io.veltedor.android.VeltedorApplication;
import io.veltedor.android.dao.AccountSession;
import io.veltedor.android.dao.AccountView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

import app.files.ConversationUtils;

public class ContactsSyncAdapter extends AbstractThreadedSyncAdapter {

    private Logger log = new Logger(this.getClass().getSimpleName());

    /**
     * Application context cast to VeltedorApplication; it supplies the content resolver, the
     * account list and the session lookup used by every sync step.
     */
    private VeltedorApplication app;

    ContactsSyncAdapter(Context context, boolean autoInitialize) {
        super(context, autoInitialize);
        // The cast throws ClassCastException if the application object is of another class.
        this.app = (VeltedorApplication) context.getApplicationContext();
    }

    /**
     * Appends CALLER_IS_SYNCADAPTER=true to a provider URI. With it, the contacts provider treats
     * the change as coming from the sync adapter: rows are not marked dirty, and a delete removes
     * rows outright instead of only flagging them deleted.
     */
    private static Uri withSyncAdapterFlag(Uri source) {
        return source.buildUpon().appendQueryParameter(ContactsContract.CALLER_IS_SYNCADAPTER, "true").build();
    }

    /**
     * Runs once per session. When the session flag clean_old_contact_structure_required is 1, it
     * deletes every raw contact of this account whose SYNC1 is null, then clears the flag so later
     * syncs skip the delete. Any other flag value, including an absent one, only logs.
     */
    private void cleanUpOldStructure2(Account account, AccountSession accountSession) {

        if (accountSession.getAccountLong("clean_old_contact_structure_required") == 1) {

            ContentResolver contentResolver = this.app.getContentResolver();
            String where = ContactsContract.RawContacts.ACCOUNT_TYPE + " = ? AND " + ContactsContract.RawContacts.ACCOUNT_NAME + " = ? AND " + ContactsContract.RawContacts.SYNC1 + " IS NULL";
            int result = contentResolver.delete(withSyncAdapterFlag(ContactsContract.RawContacts.CONTENT_URI), where, new String[]{account.type, account.name});
            log.debug("cleanUpOldStructure(): " + result);

            // The flag is cleared only after the delete, so a delete that throws leaves it set and
            // the cleanup runs again on the next sync.
            accountSession.updateAccountString("clean_old_contact_structure_required", null);
        }
        else {
            log.debug("cleanUpOldStructure(): not required");
        }
    }

    /**
     * Removes every data row of one mime type from a raw contact. The sync calls it when a cached
     * field is empty, so an old email, name, phone or photo does not remain.
     */
    private void deleteContactData(long rawContactId, String dataMimeType) {

        String where = ContactsContract.Data.RAW_CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?";

        ContentResolver contentResolver = this.app.getContentResolver();
        contentResolver.delete(withSyncAdapterFlag(ContactsContract.Data.CONTENT_URI), where, new String[]{String.valueOf(rawContactId), dataMimeType});
    }

    /**
     * Picks the largest avatar the JSON offers, trying size_700, size_575, size_400, size_100 and
     * size_50 in that order, downloads it through the session's event dispatcher and re-encodes it
     * as PNG bytes. Returns null for empty JSON, a missing response or body, or an image that does
     * not decode. Throws JSONException when the JSON is malformed, no size key is set, or the
     * first set key holds an empty url. Example: {size_400: a, size_50: b} downloads a.
     */
    private byte[] loadAvatarBytes(String avatarUrlsJson, AccountSession accountSession) throws JSONException {

        if (!TextUtils.isEmpty(avatarUrlsJson)) {

            JSONObject json = new JSONObject(avatarUrlsJson);
            String url = null;

            if (!json.isNull("size_700")) {
                url = json.getString("size_700");
            }
            else if (!json.isNull("size_575")) {
                url = json.getString("size_575");
            }
            else if (!json.isNull("size_400")) {
                url = json.getString("size_400");
            }
            else if (!json.isNull("size_100")) {
                url = json.getString("size_100");
            }
            else if (!json.isNull("size_50")) {
                url = json.getString("size_50");
            }

            if (!TextUtils.isEmpty(url)) {

                Response response = accountSession.getEventDispatcher().getDownloadResponse(url);
                if (response != null && response.body() != null) {

                    InputStream inputStream = response.body().byteStream();
                    if (inputStream != null) {

                        // Decoding consumes the stream, so it is closed right after; a close
                        // failure is only logged.
                        Bitmap bitmap = BitmapFactory.decodeStream(inputStream);

                        try {
                            inputStream.close();
                        }
                        catch (IOException e) {
                            log.error(e);
                        }

                        if (bitmap != null) {

                            ByteArrayOutputStream stream = new ByteArrayOutputStream();
                            // PNG is lossless, so the quality argument 90 has no effect; the
                            // resulting bytes are stored as the Photo data row.
                            bitmap.compress(Bitmap.CompressFormat.PNG, 90, stream);

                            byte[] bytes = stream.toByteArray();

                            try {
                                stream.close();
                            }
                            catch (IOException e) {
                                log.error(e);
                            }

                            return bytes;
                        }
                    }
                }
            }
            else {
                throw new JSONException("url not found");
            }
        }

        return null;
    }

    /**
     * Walks every cache contact whose contact_synced is null. For each non-hidden row it finds or
     * creates the raw contact, writes the action row and then the email, name, phone and photo
     * rows, and finally sets contact_synced = 1. count, logged at the end, counts handled rows,
     * including those whose avatar download failed.
     */
    private void syncAccounts2(Account account, AccountSession accountSession) {

        log.debug("syncAccounts()");

        int count = 0;

        // Self contact, used only for the (From: name) suffix on the action row label; it may be
        // null.
        AccountView accountView = accountSession.getLabelCache().getSelfContact();

        String[] projection = new String[] {
                "display_name",
                "veltedor_id",
                "email",
                "phone",
                "account_id",
                "avatar_urls",
                "is_hidden_for_add"
        };

        Cursor cursor = accountSession.getMemoryCache().query("contact", projection, "contact_synced IS NULL", null);
        if (cursor != null) {

            while (cursor.moveToNext()) {

                boolean isHiddenForAdd = cursor.getInt(cursor.getColumnIndex("is_hidden_for_add")) == 1;
                String accountId = cursor.getString(cursor.getColumnIndex("account_id"));

                // Rows hidden for add get no provider change, but they are still flagged synced
                // below.
                if (!isHiddenForAdd) {

                    String displayName = cursor.getString(cursor.getColumnIndex("display_name"));
                    String email = cursor.getString(cursor.getColumnIndex("email"));
                    String phone = cursor.getString(cursor.getColumnIndex("phone"));
                    String veltedorId = cursor.getString(cursor.getColumnIndex("veltedor_id"));
                    String avatarUrlsJson = cursor.getString(cursor.getColumnIndex("avatar_urls"));

                    if (!TextUtils.isEmpty(veltedorId) && !ConversationUtils.isValidEmail(veltedorId)) {
                        veltedorId += "@messenger.example";
                    }

                    // The title falls back from display name to veltedor id to email.
                    String title = displayName;
                    if (TextUtils.isEmpty(title)) {
                        title = !TextUtils.isEmpty(veltedorId) ? veltedorId : email;
                    }

                    ContentValues values = new ContentValues();
                    values.put(ContactsContract.RawContacts.ACCOUNT_TYPE, account.type);
                    values.put(ContactsContract.RawContacts.ACCOUNT_NAME, account.name);

                    // SYNC1 holds the cache account_id and is the key that finds this contact's
                    // raw contact on later syncs.
                    values.put(ContactsContract.RawContacts.SYNC1, accountId);
                    values.put(ContactsContract.RawContacts.DISPLAY_NAME_PRIMARY, title);

                    String where = ContactsContract.RawContacts.ACCOUNT_TYPE + " = ? AND " + ContactsContract.RawContacts.ACCOUNT_NAME + " = ? AND " + ContactsContract.RawContacts.SYNC1 + " = ?";

                    long rawContactId = -1;
                    // Update-first upsert. One matched row is reused and its _ID is read back; no
                    // match means an insert. If more than one row matches, all are deleted and
                    // replaced by a single insert, so each account_id ends with one raw contact.
                    // Example: r = 2 deletes both rows and inserts one, whose id is parsed from
                    // the returned URI.
                    int r = this.app.getContentResolver().update(withSyncAdapterFlag(ContactsContract.RawContacts.CONTENT_URI), values, where, new String[] {account.type, account.name, accountId});
                    if (r == 1) {
                        Cursor c = this.app.getContentResolver().query(withSyncAdapterFlag(ContactsContract.RawContacts.CONTENT_URI), new String[] {ContactsContract.RawContacts._ID}, where, new String[] {account.type, account.name, accountId}, null);
                        if (c != null) {
                            if (c.moveToFirst()) {
                                rawContactId = c.getLong(0);
                            }
                            c.close();
                        }
                    }
                    else {
                        if (r > 1) {
                            this.app.getContentResolver().delete(withSyncAdapterFlag(ContactsContract.RawContacts.CONTENT_URI), where, new String[] {account.type, account.name, accountId});
                        }
                        rawContactId = android.content.ContentUris.parseId(this.app.getContentResolver().insert(withSyncAdapterFlag(ContactsContract.RawContacts.CONTENT_URI), values));
                    }

                    // rawContactId stays -1 when the update matched but the id query returned no
                    // row. Then no data rows are written, yet the contact is still flagged synced.
                    if (rawContactId > 0) {

                        if (!this.app.getAccounts().isEmpty() && accountView != null) {
                            // The suffix goes only into this action label; DISPLAY_NAME_PRIMARY
                            // was stored above without it. For example, Ann with self contact Bob
                            // gives Ann (From: Bob).
                            title += (" (From: " + accountView.getName() + ")");
                        }

                        values = new ContentValues();
                        // Action row layout: DATA1 = account_id, DATA2 = veltedor id or else email,
                        // DATA3 = label.
                        values.put(ContactsContract.Data.DATA1, accountId);
                        values.put(ContactsContract.Data.DATA2, !TextUtils.isEmpty(veltedorId) ? veltedorId : email);
                        values.put(ContactsContract.Data.DATA3, title);

                        // Custom mime type row that ties the contact to this app's action;
                        // upsertData keeps one such row per raw contact.
                        upsertData(values, rawContactId, "vnd.android.cursor.item/io.veltedor.android.contact.action");

                        // email

                        if (!TextUtils.isEmpty(email)) {

                            values = new ContentValues();
                            values.put(ContactsContract.CommonDataKinds.Email.DATA, email);

                            upsertData(values, rawContactId, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE);
                        }
                        else {
                            // An empty field deletes its row rather than storing an empty value;
                            // name and phone below follow the same rule.
                            deleteContactData(rawContactId, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE);
                        }

                        // name

                        if (!TextUtils.isEmpty(displayName)) {

                            values = new ContentValues();
                            values.put(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, displayName);

                            upsertData(values, rawContactId, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
                        }
                        else {
                            deleteContactData(rawContactId, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
                        }

                        // phone

                        if (!TextUtils.isEmpty(phone)) {

                            values = new ContentValues();
                            values.put(ContactsContract.CommonDataKinds.Phone.NUMBER, phone);

                            upsertData(values, rawContactId, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
                        }
                        else {
                            deleteContactData(rawContactId, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
                        }

                        // avatar

                        if (!TextUtils.isEmpty(avatarUrlsJson)) {

                            // SYNC1 on the Photo row holds the avatar_urls JSON that was last
                            // stored, so an unchanged JSON skips the download.
                            String dataSync1 = null;

                            Cursor c = this.app.getContentResolver().query(withSyncAdapterFlag(ContactsContract.Data.CONTENT_URI), new String[] {ContactsContract.Data.SYNC1}, ContactsContract.Data.RAW_CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?", new String[] {String.valueOf(rawContactId), ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE}, null);
                            if (c != null) {
                                if (c.moveToFirst()) {
                                    dataSync1 = c.getString(0);
                                }
                                c.close();
                            }

                            if (TextUtils.isEmpty(dataSync1) || !avatarUrlsJson.equals(dataSync1)) {
                                // A JSONException from malformed or url-less JSON leaves the photo
                                // row unchanged. The contact is then flagged synced, so it is not
                                // retried on the next sync.
                                try {
                                    // download the avatar and store it with its source urls
                                    byte[] bytes = loadAvatarBytes(avatarUrlsJson, accountSession);
                                    if (bytes != null) {
                                        values = new ContentValues();
                                        values.put(ContactsContract.CommonDataKinds.Photo.PHOTO, bytes);
                                        values.put(ContactsContract.Data.SYNC1, avatarUrlsJson);

                                        upsertData(values, rawContactId, ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE);
                                    }
                                    else {
                                        // leave the contact unsynced so the avatar is retried
                                        count += 1;
                                        // continue skips the synced flag below, so this contact is
                                        // picked up again on the next sync; it is still counted.
                                        continue;
                                    }
                                } catch (JSONException e) {
                                }
                            }
                        }
                        else {
                            // With no avatar JSON in the cache, the photo row is removed.
                            deleteContactData(rawContactId, ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE);
                        }
                    }
                }

                // set synced flag
                ContentValues values = new ContentValues();
                values.put("contact_synced", 1L);
                // Flags every cache row with this account_id, not only the current one, so rows
                // sharing the id are skipped by later syncs too.
                accountSession.getMemoryCache().update("contact", values, "account_id = ?", new String[] {accountId});

                count += 1;
            }

            cursor.close();
        }

        log.debug("onSyncAccounts() end, count: " + count);
    }

    /**
     * Writes values as the single data row of a mime type for a raw contact. It adds
     * RAW_CONTACT_ID and MIMETYPE to the caller's values, which changes that object, and updates
     * the matching rows. When none matched it inserts; when several matched, all are deleted
     * before the insert.
     */
    private void upsertData(ContentValues values, long rawContactId, String mimeType) {

        // Both columns are needed for the insert, and they match the where clause below.
        values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
        values.put(ContactsContract.Data.MIMETYPE, mimeType);

        String where = ContactsContract.Data.RAW_CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?";

        int r = this.app.getContentResolver().update(withSyncAdapterFlag(ContactsContract.Data.CONTENT_URI), values, where, new String[]{String.valueOf(rawContactId), mimeType});
        if (r != 1) {
            if (r > 1) {
                this.app.getContentResolver().delete(withSyncAdapterFlag(ContactsContract.Data.CONTENT_URI), where, new String[]{String.valueOf(rawContactId), mimeType});
            }

            this.app.getContentResolver().insert(withSyncAdapterFlag(ContactsContract.Data.CONTENT_URI), values);
        }
    }

    /**
     * Runs on the background thread AbstractThreadedSyncAdapter provides. Without WRITE_CONTACTS
     * nothing is written, and a sync account whose name matches no session is skipped. The cleanup
     * runs before the sync, so rows without SYNC1 are removed before the keyed rows are written.
     */
    @Override
    public void onPerformSync(Account account, Bundle extras, String authority,
            ContentProviderClient contentProviderClient, SyncResult syncResult) {

        log.debug("onPerformSync()");

        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_CONTACTS) == PackageManager.PERMISSION_GRANTED) {

            // find the session by account name

            AccountSession accountSession = this.app.findAccountByEmail(account.name);

            // session found

            if (accountSession != null) {

                log.debug("onPerformSync(): " + account.name);

                // clean case

                cleanUpOldStructure2(account, accountSession);

                // do sync

                syncAccounts2(account, accountSession);
            }
            else {

                // session not found

                log.debug("onPerformSync(), appAccount not found: " + account.name);
            }
        }
        else {

            // no permission

            log.debug("onPerformSync() no permission");
        }

        log.debug("onPerformSync() end");
    }
}
