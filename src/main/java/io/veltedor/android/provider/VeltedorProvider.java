/*
 * Stores account rows in one SQLite table and serves them through a content provider. URIs under
 * the provider's authority match either the whole accounts collection or one row addressed by a
 * numeric id. query, insert, update and delete each turn that match into a table operation, adding
 * an _id condition for single-row URIs. Changes are announced through the content resolver, so
 * cursors returned by query, which watch their request URI, can refresh. The nested helper creates
 * the table and its unique email index and upgrades older databases. Every data method is
 * synchronized on the provider instance.
 */
package io.veltedor.android.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import app.logging.Logger;
import io.veltedor.android.VeltedorApplication;
import app.core.LifecycleInitializer;

public class VeltedorProvider extends ContentProvider {
    private static Logger logger = new Logger("VeltedorProvider");

    private static final String AUTHORITY = "io.veltedor.android.provider.VeltedorProvider";

    /**
     * "accounts" maps to CODE_DIR and "accounts/#" (one numeric segment) to CODE_ID; any other URI
     * gives NO_MATCH.
     */
    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    static {
        uriMatcher.addURI(AUTHORITY, AccountsContract.PATH_ACCOUNTS, AccountsContract.CODE_DIR);
        uriMatcher.addURI(AUTHORITY, AccountsContract.PATH_ACCOUNTS_ID, AccountsContract.CODE_ID);
    }

    private DatabaseHelper dbHelper = null;

    public static class AccountsContract {
        public static final Uri accountsUri =  Uri.parse("content://" + AUTHORITY + "/accounts");
        /**
         * Base for the row URIs built by insert: withAppendedId adds the new row id as a path
         * segment.
         */
        public static final Uri accountsDirUri =  Uri.parse("content://" + AUTHORITY + "/accounts/");

        public static final int CODE_DIR = 3;
        public static final int CODE_ID = 4;

        public static final String PATH_ACCOUNTS = "accounts";
        public static final String PATH_ACCOUNTS_ID = "accounts/#";
    }

    /**
     * Database helper class. Used to manage the creation and upgrading of your database.
     */
    static class DatabaseHelper extends SQLiteOpenHelper {

        /**
         * Raising this value makes SQLiteOpenHelper call onUpgrade on existing databases the next
         * time they are opened.
         */
        private static final int DB_VERSION = 90;

        DatabaseHelper(Context context) {
            super(context, "data.db", null, DB_VERSION);
        }

        /**
         * Runs only when the database file is first created; existing databases go through
         * onUpgrade instead.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE IF NOT EXISTS accounts (_id INTEGER PRIMARY KEY ASC AUTOINCREMENT," +
                    "data_account TEXT," +
                    "email TEXT," +
                    "cookie TEXT," +
                    "ticket TEXT," +
                    "last_activity_time INTEGER," +
                    "unread_count INTEGER," +
                    "last_my_activity_time INTEGER," +
                    "first_convo_opened INTEGER," +
                    "clean_old_contact_structure_required INTEGER," +
                    "event_horizon INTEGER," +
                    "gcm_event_horizon INTEGER);");
            // With this unique index, inserting a second row with the same email fails, and
            // insertOrThrow in insert reports that as an exception.
            db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS account_index ON accounts (email)");
        }

        /**
         * Steps apply by starting version: upgrading from 88 runs both blocks, from 89 only the
         * column addition. The accounts table itself is never dropped, so account rows survive.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int fromVersion, int toVersion) {
            logger.debug("onUpgrade() from " + fromVersion + " to " + toVersion);

            // Every table named here except accounts is dropped, not migrated.
            if (fromVersion < 89) {
                db.execSQL("DROP TABLE IF EXISTS conversations");
                db.execSQL("DROP TABLE IF EXISTS messages");
                db.execSQL("DROP TABLE IF EXISTS message_history");
                db.execSQL("DROP TABLE IF EXISTS hooks");
                db.execSQL("DROP TABLE IF EXISTS organizations");
                db.execSQL("DROP TABLE IF EXISTS labels");
                db.execSQL("DROP TABLE IF EXISTS sync_queue");
                db.execSQL("DROP TABLE IF EXISTS files");
                db.execSQL("DROP TABLE IF EXISTS preview");
                db.execSQL("DROP TABLE IF EXISTS contacts");
                db.execSQL("DROP TABLE IF EXISTS members");
            }

            if (fromVersion < 90) {
                // A newly added SQLite column is NULL in existing rows, so the update below sets
                // the flag to 1 in every account row.
                db.execSQL("ALTER TABLE accounts ADD COLUMN clean_old_contact_structure_required INTEGER;");
                
                // reset
                ContentValues values = new ContentValues();
                values.put("clean_old_contact_structure_required", 1L);
                db.update(AccountsContract.PATH_ACCOUNTS, values, null, null);
            } 
        }
    }

    @Override
    public boolean onCreate() {
        // A provider's onCreate runs before Application.onCreate, so these initializers run before
        // the application's own startup code.
        for(LifecycleInitializer initializer : VeltedorApplication.graph.startupInitializers()) {
            initializer.initialize();
        }

        // The database is not opened here; SQLiteOpenHelper opens it on the first
        // getReadableDatabase or getWritableDatabase call.
        dbHelper = new DatabaseHelper(getContext());
        return true;
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {

        int uriCode = uriMatcher.match(uri);

        String tableName;
        String orderBy;
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        switch (uriCode) {
        case AccountsContract.CODE_ID:
            // For accounts/7 this adds _id=7 and falls through to the table choice below.
            // SQLiteQueryBuilder ANDs it with the caller's selection.
            qb.appendWhere("_id=" + uri.getPathSegments().get(1));
            // fall through to set the table

        case AccountsContract.CODE_DIR:
            tableName = AccountsContract.PATH_ACCOUNTS;
            break;

        default:
            tableName = null;
            break;
        }

        // sortOrder is passed on unchanged; null leaves the row order to SQLite.
        orderBy = sortOrder;

        qb.setTables(tableName);
        Cursor cursor = qb.query(db, projection, selection, selectionArgs, null, null, orderBy);

        // Watch the queried uri for changes
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    /**
     * Single-row URIs get the item type and the collection URI gets the dir type; an unmatched URI
     * throws.
     */
    @Override
    public synchronized String getType(Uri uri) {
        logger.debug("getType(): " + uri);

        String contentType;
        int uriCode = uriMatcher.match(uri);

        switch (uriCode) {
        case AccountsContract.CODE_ID:
            contentType = "vnd.android.cursor.item/io.veltedor.android.accounts";
            break;
            
        case AccountsContract.CODE_DIR:
            contentType = "vnd.android.cursor.dir/io.veltedor.android.accounts";
            break;

        default:
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return contentType;
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Uri itemUri = null;
        int uriCode = uriMatcher.match(uri);
        long rowId;
        switch (uriCode) {
        case AccountsContract.CODE_DIR:
            // Only the collection URI accepts inserts; a row-id URI throws
            // IllegalArgumentException.
            rowId = db.insertOrThrow(AccountsContract.PATH_ACCOUNTS, null, values);

            if (rowId < 0) {
                throw new SQLException("Failed to insert row into " + uri + ", match: " + uriCode);
            }
            // The returned URI addresses the new row, and the change is announced on that row URI,
            // not on the collection URI passed in.
            itemUri = ContentUris.withAppendedId(AccountsContract.accountsDirUri, rowId);


            // Notifies observers registered against this provider
            getContext().getContentResolver().notifyChange(itemUri, null);
            break;

        default:
            throw new IllegalArgumentException("Insert not supported for Uri " + uri);
        }
        return itemUri;
    }


    @Override
    public synchronized int update(Uri uri, ContentValues values, String selection,
            String[] selectionArgs) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        int rowsUpdated = 0;
        int uriCode = uriMatcher.match(uri);
        switch (uriCode) {
        case AccountsContract.CODE_DIR:
            rowsUpdated = db.update(AccountsContract.PATH_ACCOUNTS, values, selection, selectionArgs);
            break;
        case AccountsContract.CODE_ID:
            String id = uri.getPathSegments().get(1);
            // For a row URI the id condition is ANDed with any caller selection, so selectionArgs
            // fill only the caller's own placeholders.
            rowsUpdated = db.update(AccountsContract.PATH_ACCOUNTS, values, "_id = " + id
                    + (TextUtils.isEmpty(selection) ? "" : " AND " + selection), selectionArgs);
            break;
        default:
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        // Observers are notified even when no row was updated.
        getContext().getContentResolver().notifyChange(uri, null);
        return rowsUpdated;
    }

    @Override
    public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();


        int rowsDeleted = 0;

        int uriCode = uriMatcher.match(uri);

        switch (uriCode) {
        case AccountsContract.CODE_DIR:
            rowsDeleted = db.delete(AccountsContract.PATH_ACCOUNTS, selection, selectionArgs);
            break;
        case AccountsContract.CODE_ID:
            String id = uri.getPathSegments().get(1);

            rowsDeleted = db.delete(AccountsContract.PATH_ACCOUNTS, "_id = " + id
                    + (TextUtils.isEmpty(selection) ? "" : " AND " + selection), selectionArgs);
            break;
        default:
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        // As in update, observers are notified even when nothing was deleted.
        getContext().getContentResolver().notifyChange(uri, null);
        return rowsDeleted;
    }
}
