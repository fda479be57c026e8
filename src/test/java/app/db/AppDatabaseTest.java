/*
 * Under AppRunner, with the Robolectric application as context, these tests check the per-account
 * AppDatabase. One test checks that the schema has a table for each class in the app.db.tables
 * source folder and that a HookTable row reads back through TableHelper. The other checks that
 * clear removes the account's file, data_<accountId>.db.
 */
package app.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import app.db.tables.HookTable;
import app.schema.Alias;

import io.veltedor.android.AppRunner;
import io.veltedor.android.VeltedorApplication;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppRunner.class)
public class AppDatabaseTest {

    @Test
    public void createsEveryTableAndARowWrittenReadsBack() {
        VeltedorApplication app = (VeltedorApplication) RuntimeEnvironment.getApplication();
        AppDatabase database = new AppDatabase(app, "acc-1");

        Set<String> tables = new HashSet<>();
        // Lists the tables SQLite really created, so the loop below checks against the live
        // schema.
        try (Cursor c = database.getReadableDatabase().rawQuery("SELECT name FROM sqlite_master WHERE type = 'table'", null)) {
            while (c.moveToNext()) {
                tables.add(c.getString(0));
            }
        }
        // The path is relative to the working directory; listFiles returns null when the folder is
        // not found there, and the loop then fails with a NullPointerException. For example,
        // HookTable.java gives app.db.tables.HookTable.
        for (File source : new File("src/main/java/app/db/tables").listFiles()) {
            String name = "app.db.tables." + source.getName().replace(".java", "");
            try {
                // The Alias value is taken as the table name; a class without Alias fails here
                // with a NullPointerException.
                assertTrue(name, tables.contains(Class.forName(name).getAnnotation(Alias.class).value()));
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
        }

        HookTable hook = new HookTable();
        hook.conversationId = "conv-1";
        hook.hookKey = "key-1";
        hook.hookName = "Builds";
        hook.isActive = 1L;
        // The test treats a result above zero as a successful insert.
        assertTrue(database.insertObject(hook) > 0);

        // Looks the row up by the hook_key written above, then maps the first row onto a new
        // HookTable.
        try (Cursor c = database.query("hook", null, "hook_key = ?", new String[] { "key-1" })) {
            assertTrue(c.moveToFirst());
            HookTable read = TableHelper.fromCursor(c, HookTable.class);
            assertEquals("conv-1", read.conversationId);
            assertEquals("Builds", read.hookName);
            assertEquals(Long.valueOf(1), read.isActive);
        }
    }

    @Test
    public void clearDeletesTheAccountsDatabaseFile() {
        VeltedorApplication app = (VeltedorApplication) RuntimeEnvironment.getApplication();
        AppDatabase database = new AppDatabase(app, "acc-2");
        // Opening a writable database creates the file, so its existence can be checked before
        // clear.
        database.getWritableDatabase();
        assertTrue(app.getDatabasePath("data_acc-2.db").exists());

        database.clear();
        assertTrue(!app.getDatabasePath("data_acc-2.db").exists());
    }
}
