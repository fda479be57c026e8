/*
 * Opens one SQLite database file per account, named from the account key, at schema version 45. On
 * first creation it builds every table from its annotated table class. When the stored version
 * differs, it passes the old and new numbers to each table class's own upgrade routine in a fixed
 * order. The insert, query, update and delete helpers come from TableHelper, and clear removes the
 * whole file.
 */
package app.db;

import android.database.sqlite.SQLiteDatabase;

import app.db.tables.ContactTable;
import app.db.tables.ConversationTable;
import app.db.tables.EventTable;
import app.db.tables.FileTable;
import app.db.tables.HookTable;
import app.db.tables.LabelTable;
import app.db.tables.MemberTable;
import app.db.tables.MessageTable;
import app.db.tables.MyFileTable;
import app.db.tables.MyMessageTable;
import app.db.tables.OrganizationTable;
import app.db.tables.PreviewTable;
import app.db.tables.SectionTable;
import app.db.tables.SyncQueueTable;
import app.db.tables.TaskTable;
import app.db.tables.TeamTable;

import io.veltedor.android.VeltedorApplication;

public class AppDatabase extends TableHelper {

    public AppDatabase(VeltedorApplication application, String accountKey) {
        // The name is built as "data_" + key + ".db", so key "abc" opens "data_abc.db". Raising 45
        // makes SQLiteOpenHelper call onUpgrade with the stored version on the next open.
        super(application, "data_" + accountKey + ".db", 45);
        log.debug("opening database: " + "data_" + accountKey + ".db");
    }

    public synchronized void clear() {
        // deleteDatabase goes through the application context and returns false when no file was
        // deleted, which is what gets logged.
        boolean result = application.deleteDatabase(getDatabaseName());
        log.debug("clear(): " + result);
    }

    // IMPLEMENTATION

    @Override
    public void onCreate(SQLiteDatabase db) {
        log.debug("onCreate()");

        // createTable issues plain CREATE TABLE, so each class may appear only once here.
        createTable(db, ConversationTable.class);
        createTable(db, MessageTable.class);
        createTable(db, FileTable.class);
        createTable(db, PreviewTable.class);
        createTable(db, HookTable.class);
        createTable(db, ContactTable.class);
        createTable(db, MemberTable.class);
        createTable(db, LabelTable.class);
        createTable(db, TeamTable.class);
        createTable(db, OrganizationTable.class);
        createTable(db, SyncQueueTable.class);
        createTable(db, EventTable.class);
        createTable(db, SectionTable.class);
        createTable(db, TaskTable.class);
        createTable(db, MyMessageTable.class);
        createTable(db, MyFileTable.class);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        log.debug("onUpgrade() from " + oldVersion + " to " + newVersion);

        // Each table class decides from oldVersion what to change, and the calls run in the order
        // listed.
        ConversationTable.upgrade(db, oldVersion, newVersion);
        MessageTable.upgrade(db, oldVersion, newVersion);
        FileTable.upgrade(db, oldVersion, newVersion);
        PreviewTable.upgrade(db, oldVersion, newVersion);
        HookTable.upgrade(db, oldVersion, newVersion);
        ContactTable.upgrade(db, oldVersion, newVersion);
        MemberTable.upgrade(db, oldVersion, newVersion);
        LabelTable.upgrade(db, oldVersion, newVersion);
        TeamTable.upgrade(db, oldVersion, newVersion);
        OrganizationTable.upgrade(db, oldVersion, newVersion);
        SyncQueueTable.upgrade(db, oldVersion, newVersion);
        EventTable.upgrade(db, oldVersion, newVersion);
        SectionTable.upgrade(db, oldVersion, newVersion);
        TaskTable.upgrade(db, oldVersion, newVersion);
        MyMessageTable.upgrade(db, oldVersion, newVersion);
        MyFileTable.upgrade(db, oldVersion, newVersion);
    }
}
