/*
 * Declares the my_message table, in which every column and the single unique index are at version
 * 27. Upgrading from below 27 drops the table and recreates it. Later versions pass through
 * TableHelper.addColumns.
 */
package app.db.tables;

import android.database.sqlite.SQLiteDatabase;

import app.db.TableHelper;
import app.schema.Alias;
import app.schema.Column;
import app.schema.Indexes;
import app.schema.Indexes.Index;

@Alias("my_message")
@Indexes( {
        // At most one row per non-null message_id, because SQLite treats nulls as distinct in a
        // unique index.
        @Index(name = "message_id_index", version = 27,  isUnique = true, columns = { "message_id" } )
})
public class MyMessageTable
{
    @Column(label = "_id", type = 1, version = 27, additionalDeclarations = "PRIMARY KEY ASC AUTOINCREMENT")
    public Long rowId;

    @Column(label = "message_id", type = 3, version = 27)
    public String messageId;

    @Column(label = "message_nr", type = 1, version = 27)
    public Long messageNr;

    @Column(label = "message", type = 3, version = 27)
    public String message;

    @Column(label = "account_id", type = 3, version = 27)
    public String accountId;

    @Column(label = "mk_message_type", type = 3, version = 27)
    public String mkMessageType;

    @Column(label = "mk_message_state", type = 3, version = 27)
    public String mkMessageState;

    @Column(label = "posted_time", type = 1, version = 27)
    public Long postedTime;

    @Column(label = "edit_account_id", type = 3, version = 27)
    public String editAccountId;

    @Column(label = "edited_time", type = 1, version = 27)
    public Long editedTime;

    @Column(label = "reactions", type = 3, version = 27)
    public String reactions;


    public static void upgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        // For oldVersion 26, the table and all its rows are dropped and recreated. The return
        // keeps addColumns from running after the rebuild.
        if (oldVersion < 27)
        {
            db.execSQL("DROP TABLE IF EXISTS my_message");
            TableHelper.createTable(db, MyMessageTable.class);
            return;
        }

        TableHelper.addColumns(db, MyMessageTable.class, oldVersion);
    }
}
