/*
 * Declares the my_file table, whose columns and two indexes all carry version 28, together with
 * its upgrade rule. A database older than 28 has the table dropped and rebuilt from these
 * annotations. Newer databases go to TableHelper.addColumns instead, and the early return keeps
 * both paths from running in one call.
 */
package app.db.tables;

import android.database.sqlite.SQLiteDatabase;

import app.db.TableHelper;
import app.schema.Alias;
import app.schema.Column;
import app.schema.Indexes;
import app.schema.Indexes.Index;

@Alias("my_file")
@Indexes( {
        // my_files_index covers lookups on message_id alone. The unique index on the next line
        // allows several rows per message but only one per attachment_key.
        @Index(name = "my_files_index",        version = 28,  isUnique = false, columns = { "message_id" } ),
        @Index(name = "my_attachments_index",  version = 28,  isUnique = true,  columns = { "message_id", "attachment_key" } )
})
public class MyFileTable
{
    // A rebuilt table starts its AUTOINCREMENT ids afresh, because the drop below removes the old
    // table.
    @Column(label = "_id", type = 1, version = 28, additionalDeclarations = "PRIMARY KEY ASC AUTOINCREMENT")
    public Long rowId;

    @Column(label = "message_id", type = 3, version = 28)
    public String messageId;

    @Column(label = "account_id", type = 3, version = 28)
    public String accountId;

    @Column(label = "deleter_id", type = 3, version = 28)
    public String deleterId;

    @Column(label = "marked_text", type = 3, version = 28)
    public String markedText;

    @Column(label = "attachment_key", type = 3, version = 28)
    public String attachmentKey;

    @Column(label = "file_hash", type = 3, version = 28)
    public String fileHash;

    @Column(label = "file_name", type = 3, version = 28)
    public String fileName;

    @Column(label = "file_url", type = 3, version = 28)
    public String fileUrl;

    @Column(label = "file_type", type = 3, version = 28)
    public String fileType;

    @Column(label = "thumb_urls", type = 3, version = 28)
    public String thumbUrls;

    @Column(label = "file_size", type = 1, version = 28)
    public Long fileSize;

    @Column(label = "message_nr", type = 1, version = 28)
    public Long messageNr;

    @Column(label = "posted_time", type = 1, version = 28)
    public Long postedTime;

    @Column(label = "height", type = 1, version = 28)
    public Long height;

    @Column(label = "width", type = 1, version = 28)
    public Long width;

    @Column(label = "is_animated", type = 1, version = 28)
    public Long isAnimated;

    @Column(label = "is_deleted", type = 1, version = 28)
    public Long isDeleted;


    public static void upgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        // For example, oldVersion 27 takes the rebuild path, while 28 or higher skips straight to
        // addColumns.
        if (oldVersion < 28)
        {
            // IF EXISTS lets this run whether or not an older version ever created my_file. Any
            // rows the table held are lost.
            db.execSQL("DROP TABLE IF EXISTS my_file");
            TableHelper.createTable(db, MyFileTable.class);
            return;
        }

        TableHelper.addColumns(db, MyFileTable.class, oldVersion);
    }
}
