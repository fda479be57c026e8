/*
 * Declares the task table, which links a message_id and a section type to a section, a weight and
 * an archived flag. Upgrade rebuilds the table for databases older than 21 and otherwise calls
 * TableHelper.addColumns.
 */
package app.db.tables;

import android.database.sqlite.SQLiteDatabase;

import app.db.TableHelper;
import app.schema.Alias;
import app.schema.Column;
import app.schema.Indexes;
import app.schema.Indexes.Index;

@Alias("task")
@Indexes( {
        // One message may sit under several section types, but only once under each.
        @Index(name = "task_info_index", version = 1,   isUnique = true, columns = { "message_id", "mk_section_type" } )
})
public class TaskTable
{
    @Column(label = "_id", type = 1, version = 1, additionalDeclarations = "PRIMARY KEY ASC AUTOINCREMENT")
    public Long rowId;

    @Column(label = "section_id", type = 3, version = 1)
    public String sectionId;

    @Column(label = "message_id", type = 3, version = 1)
    public String messageId;

    @Column(label = "mk_section_type", type = 3, version = 1)
    public String mkSectionType;

    @Column(label = "weight", type = 1, version = 1)
    public Long weight;

    @Column(label = "is_archived", type = 1, version = 1)
    public Long isArchived;

    public static void upgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        // Before version 21, all task rows are dropped and the table is recreated, and the return
        // skips addColumns. From 21 onward the rows stay.
        if (oldVersion < 21)
        {
            db.execSQL("DROP TABLE IF EXISTS task");
            TableHelper.createTable(db, TaskTable.class);
            return;
        }

        TableHelper.addColumns(db, TaskTable.class, oldVersion);
    }
}
