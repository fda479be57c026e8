/*
 * Declares the preview table: annotated public fields and one unique index, all at version 1.
 * Upgrade has no rebuild branch and only calls TableHelper.addColumns with the old version.
 */
package app.db.tables;

import android.database.sqlite.SQLiteDatabase;

import app.db.TableHelper;
import app.schema.Alias;
import app.schema.Column;
import app.schema.Indexes;
import app.schema.Indexes.Index;

@Alias("preview")
@Indexes( {
        // The same attached_url may occur in many messages, but only once per (conversation_id,
        // message_nr). A row whose attached_url is null never conflicts, because SQLite treats
        // nulls as distinct in unique indexes.
        @Index(name = "preview_index", version = 1,   isUnique = true, columns = { "conversation_id", "message_nr", "attached_url" } )
})
public class PreviewTable
{
    @Column(label = "_id", type = 1, version = 1, additionalDeclarations = "PRIMARY KEY ASC AUTOINCREMENT")
    public Long rowId;

    @Column(label = "conversation_id", type = 3, version = 1)
    public String conversationId;

    @Column(label = "account_id", type = 3, version = 1)
    public String accountId;

    @Column(label = "deleter_id", type = 3, version = 1)
    public String deleterId;

    @Column(label = "message_nr", type = 1, version = 1)
    public Long messageNr;

    @Column(label = "title", type = 3, version = 1)
    public String title;

    @Column(label = "description", type = 3, version = 1)
    public String description;

    @Column(label = "file_hash", type = 3, version = 1)
    public String fileHash;

    @Column(label = "attached_url", type = 3, version = 1)
    public String attachedUrl;

    @Column(label = "file_name", type = 3, version = 1)
    public String fileName;

    @Column(label = "file_url", type = 3, version = 1)
    public String fileUrl;

    @Column(label = "file_type", type = 3, version = 1)
    public String fileType;

    @Column(label = "thumb_urls", type = 3, version = 1)
    public String thumbUrls;

    @Column(label = "file_size", type = 1, version = 1)
    public Long fileSize;

    @Column(label = "height", type = 1, version = 1)
    public Long height;

    @Column(label = "width", type = 1, version = 1)
    public Long width;

    @Column(label = "is_animated", type = 1, version = 1)
    public Long isAnimated;

    @Column(label = "is_deleted", type = 1, version = 1)
    public Long isDeleted;

    // Every column and the index here are at version 1, the lowest version in these tables.
    public static void upgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        TableHelper.addColumns(db, PreviewTable.class, oldVersion);
    }
}
