/*
 * Tests the contacts sync adapter and the account authenticator by binding their services and
 * calling them through their binder interfaces. A small in-memory SQLite provider is registered
 * under the contacts authority to stand in for the system's contacts. The first test signs Ann in
 * and has Bob open a conversation with her on the test server. It then syncs Ann's account, checks
 * the raw contact and action data row written for Bob, and opens that row through the proxy
 * activity, following each started intent until a conversation that Bob can post in is reached.
 * The second test calls addAccount and checks that the returned intent opens sign-in.
 */
package io.veltedor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.IAccountAuthenticator;
import android.accounts.IAccountAuthenticatorResponse;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.ISyncAdapter;
import android.content.ISyncContext;
import android.content.Intent;
import android.content.SyncResult;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Process;
import android.provider.ContactsContract;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowBinder;

import io.veltedor.android.activity.ConversationProxyActivity;
import io.veltedor.android.activity.SignInActivity;
import io.veltedor.android.activity.VeltedorActivity;
import io.veltedor.android.activity.VeltedorConversationActivity;
import io.veltedor.android.sync.ContactsSyncService;
import io.veltedor.android.sync.SyncAuthenticatorService;

/**
 * The account authenticator and the contacts sync adapter, called through their services' binders
 * as Android's account and sync managers call them, writing into the system's contacts.
 */
public class ContactsSyncTest extends AppTest {

    /**
     * The test expects exactly one account of this type after sign-in, so the app must register
     * its account under this same string.
     */
    private static final String ACCOUNT_TYPE = "io.veltedor.android.sync.syncadapter";
    /**
     * Mimetype of the per-contact action rows that the sync writes; the data query after the sync
     * filters on it.
     */
    private static final String ACTION_MIME = "vnd.android.cursor.item/io.veltedor.android.contact.action";

    /**
     * The host's contacts provider, reduced to what a sync adapter and a contacts app use: raw
     * contacts, their data rows, and data rows read together with their raw contact's account.
     */
    public static class SystemContacts extends ContentProvider {
        /**
         * Created in onCreate, so each provider set up by the test starts with empty tables.
         */
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            // A null path opens an in-memory database that disappears with the provider.
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY, account_type TEXT, account_name TEXT, sync1 TEXT, display_name TEXT)");
            db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY, raw_contact_id INTEGER, mimetype TEXT, data1 TEXT, data2 TEXT,"
                    + " data3 TEXT, data15 BLOB, data_sync1 TEXT)");
            // Joining each data row with its raw contact's account columns lets a data query
            // filter on account_name, as the contacts provider allows.
            db.execSQL("CREATE VIEW data_view AS SELECT data.*, account_type, account_name FROM data JOIN raw_contacts"
                    + " ON raw_contacts._id = data.raw_contact_id");
            return true;
        }

        /**
         * The first path segment is the table name: a uri ending in data/7 maps to "data", and one
         * ending in raw_contacts maps to "raw_contacts".
         */
        private static String table(Uri uri) {
            return uri.getPathSegments().get(0);
        }

        private static String where(Uri uri, String selection) {
            // A uri with an id segment selects that row alone and ignores the caller's selection;
            // for example, data/7 gives "_id = 7".
            return uri.getPathSegments().size() > 1 ? "_id = " + ContentUris.parseId(uri) : selection;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Data reads go through the view, so account columns can be selected and filtered;
            // writes go to the plain table.
            String table = table(uri).equals("data") ? "data_view" : table(uri);
            // The selection arguments are dropped when the id comes from the path, because the id
            // clause has no placeholders to bind.
            return db.query(table, projection, where(uri, selection), uri.getPathSegments().size() > 1 ? null : args, null, null, order);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The new row id is appended to the table uri; if the insert fails, SQLite returns -1
            // and that becomes the id.
            return ContentUris.withAppendedId(uri, db.insert(table(uri), null, values));
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            // Update and delete use only the given selection, so an id in the uri path is ignored
            // here.
            return db.update(table(uri), values, selection, args);
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return db.delete(table(uri), selection, args);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }

    /**
     * Bob creates a conversation with Ann and no topic through event/store; the id is cut out of
     * the reply.
     */
    private String bobStartsWithAnn(String annId) throws Exception {
        String reply = server.act("bob@example.com", "event/store",
                "{\"stream\":[{\"mk_event_type\":\"urn:veltedor:client:conv:create\",\"client_req_id\":\"s1\","
                        + "\"params\":{\"topic\":\"\",\"account_ids\":[\"" + annId + "\"]}}]}");
        // The (?s) flag lets .* span newlines; if the pattern does not match, replaceAll returns
        // the whole reply unchanged.
        return reply.replaceAll("(?s).*\"conversation_id\":\"([^\"]+)\".*", "$1");
    }

    /** What the sync manager does: binds the sync adapter service and starts a sync of the contacts authority. */
    private SyncResult sync(Account account) throws Exception {
        // Binding with the sync adapter action returns the adapter binder, just as the sync
        // manager receives it.
        IBinder binder = Robolectric.buildService(ContactsSyncService.class).create().get().onBind(new Intent("android.content.SyncAdapter"));
        AtomicReference<SyncResult> result = new AtomicReference<>();
        ShadowBinder.setCallingUid(Process.SYSTEM_UID); // the sync manager runs in the system
        // The sync context accepts only the finish callback; heartbeats are ignored.
        ISyncAdapter.Stub.asInterface(binder).startSync(new ISyncContext.Stub() {
            @Override
            public void sendHeartbeat() {
            }

            @Override
            public void onFinished(SyncResult syncResult) {
                result.set(syncResult);
            }
        }, ContactsContract.AUTHORITY, account, new Bundle());
        // Resetting right after the call means later binder calls in the test are not seen as
        // coming from the system.
        ShadowBinder.reset();
        // The sync may finish on another thread, so the test waits until onFinished has stored a
        // result.
        await(() -> result.get() != null);
        return result.get();
    }

    @Test
    public void theSyncWritesTheAccountsContactsAndOpeningOneOpensItsConversation() throws Exception {
        // The provider must be registered before sign-in and the sync, so that the content
        // resolver reaches it under the contacts authority.
        Robolectric.setupContentProvider(SystemContacts.class, ContactsContract.AUTHORITY);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_CONTACTS);
        String annId = signInAnn();
        String bobId = server.accountId("bob@example.com");
        bobStartsWithAnn(annId);
        launch();
        // The sync writes contacts from the account's label cache, so the test waits until Bob is
        // in it.
        await(() -> app.getCurrentAccount().getLabelCache().getContact(bobId) != null);

        Account[] accounts = AccountManager.get(app).getAccountsByType(ACCOUNT_TYPE);
        assertEquals(1, accounts.length);
        assertEquals("ann@example.com", accounts[0].name);
        assertTrue(!sync(accounts[0]).hasError());

        // This query reads through data_view, so it can require that the action row belongs to
        // Ann's account.
        Cursor row = app.getContentResolver().query(ContactsContract.Data.CONTENT_URI, new String[] {"_id", "data3"},
                "mimetype = ? AND data1 = ? AND account_name = ?", new String[] {ACTION_MIME, bobId, "ann@example.com"}, null);
        assertTrue(row.moveToFirst());
        long dataId = row.getLong(0);
        assertTrue(row.getString(1).startsWith("Bob"));
        row.close();
        // The raw contact is matched by sync1, which holds Bob's account id.
        Cursor name = app.getContentResolver().query(ContactsContract.RawContacts.CONTENT_URI, new String[] {"display_name"},
                "sync1 = ?", new String[] {bobId}, null);
        assertTrue(name.moveToFirst());
        assertEquals("Bob", name.getString(0));
        name.close();

        // The contacts app opens the row's action with the row's data uri.
        Activity proxy = start(new Intent(Intent.ACTION_VIEW, ContentUris.withAppendedId(ContactsContract.Data.CONTENT_URI, dataId))
                .setClass(app, ConversationProxyActivity.class));
        // A one-element array lets the await lambda pass the started intent back out.
        Intent[] next = new Intent[1];
        await(() -> (next[0] = nextStarted(proxy)) != null);
        Intent conversation = next[0];
        // The proxy either opens the conversation directly or hands Bob's email to the main
        // screen, which then starts the conversation screen.
        if (conversation.getComponent().getClassName().equals(VeltedorActivity.class.getName())) {
            // No conversation with Bob is known here: the main screen finds or makes one.
            assertEquals("bob@example.com", conversation.getStringArrayListExtra(VeltedorActivity.EXTRA_CONTACT_EMAILS).get(0));
            Activity main = start(conversation);
            await(() -> (next[0] = nextStarted(main)) != null
                    && next[0].getComponent().getClassName().equals(VeltedorConversationActivity.class.getName()));
            conversation = next[0];
        }
        assertEquals(VeltedorConversationActivity.class.getName(), conversation.getComponent().getClassName());
        // Reading the conversation as Bob shows that it exists, that Bob can post, and that Ann is
        // a member.
        String reply = server.act("bob@example.com", "conversation/sync/" + conversation.getStringExtra(
                "io.veltedor.android.activity.BaseConversationActivity.EXTRA_CONVERSATION_ID"), "{}");
        assertTrue(reply.contains("\"can_post\":true") && reply.contains(annId));
    }

    @Test
    public void addingAnAccountFromTheSystemSettingsOpensSignIn() throws Exception {
        shadowOf(app).grantPermissions("android.permission.ACCOUNT_MANAGER");
        IBinder binder = Robolectric.buildService(SyncAuthenticatorService.class).create().get()
                .onBind(new Intent("android.accounts.AccountAuthenticator"));
        AtomicReference<Bundle> result = new AtomicReference<>();
        // No wait follows this call, so the authenticator must call onResult before addAccount
        // returns.
        IAccountAuthenticator.Stub.asInterface(binder).addAccount(new IAccountAuthenticatorResponse.Stub() {
            @Override
            public void onResult(Bundle bundle) {
                result.set(bundle);
            }

            @Override
            public void onRequestContinued() {
            }

            @Override
            public void onError(int code, String message) {
            }
        }, ACCOUNT_TYPE, null, null, new Bundle());
        // The authenticator answers with an intent for the caller to start, not with an account.
        Intent signIn = result.get().getParcelable(AccountManager.KEY_INTENT);
        assertNotNull(signIn);
        assertEquals(SignInActivity.class.getName(), signIn.getComponent().getClassName());
        assertTrue(start(signIn) instanceof SignInActivity);
    }
}
