/*
 * Declares the sync_queue table: an autoincrement id, five generic text columns data1 to data5,
 * and a numeric action. There are no indexes and every column is at version 1. Upgrade only
 * forwards to TableHelper.addColumns.
 */
package app.db.tables;

import android.database.sqlite.SQLiteDatabase;

import app.db.TableHelper;
import app.schema.Alias;
import app.schema.Column;

@Alias("sync_queue")
public class SyncQueueTable
{
    /**
     * No index is declared, so filtering on the data columns or on action gets no index support.
     */
    @Column(label = "_id", type = 1, version = 1, additionalDeclarations = "PRIMARY KEY ASC AUTOINCREMENT")
    public Long rowId;

    @Column(label = "data1", type = 3, version = 1)
    public String data1;

    @Column(label = "data2", type = 3, version = 1)
    public String data2;

    @Column(label = "data3", type = 3, version = 1)
    public String data3;

    @Column(label = "data4", type = 3, version = 1)
    public String data4;

    @Column(label = "data5", type = 3, version = 1)
    public String data5;

    @Column(label = "action", type = 1, version = 1)
    public Long action;

    public static void upgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        TableHelper.addColumns(db, SyncQueueTable.class, oldVersion);
    }
}
