/*
 * Declares the file table, where each row is one attachment within a conversation, keyed by
 * conversation_id plus attachment_key. It holds the file's name, type, hash, URL, thumbnails,
 * dimensions, size, deletion state and posting message. A non-unique index serves per-conversation
 * listing, and a unique composite index added in version 5 prevents duplicate attachments. upgrade
 * delegates to TableHelper with the old version.
 */
package app.db.tables;

import android.database.sqlite.SQLiteDatabase;

import app.db.TableHelper;
import app.schema.Alias;
import app.schema.Column;
import app.schema.Indexes;

@Alias("file")
@Indexes({
        // files_index allows many rows per conversation. attachments_index, tagged version 5
        // although both of its columns date from version 1, makes a (conversation_id,
        // attachment_key) pair unique. A row with a null in either column is not restricted,
        // because SQLite treats NULLs as distinct.
        @Indexes.Index(name = "files_index", columns = "conversation_id", isUnique = false, version = 1),
        @Indexes.Index(name = "attachments_index", columns = {"conversation_id", "attachment_key"}, isUnique = true, version = 5)
})
@SuppressWarnings({"unused", "WeakerAccess"})
public class FileTable {

    @Column(
            label = "_id",
            version = 1,
            type = 1,
            additionalDeclarations = "PRIMARY KEY ASC AUTOINCREMENT"
    )
    public Long rowId;

    @Column(
            label = "conversation_id",
            version = 1,
            type = 3
    )
    public String conversationId;

    @Column(
            label = "attachment_key",
            version = 1,
            type = 3
    )
    public String attachmentKey;

    @Column(
            label = "file_type",
            version = 1,
            type = 3
    )
    public String fileType;

    @Column(
            label = "file_name",
            version = 1,
            type = 3
    )
    public String fileName;

    @Column(
            label = "file_hash",
            version = 1,
            type = 3
    )
    public String fileHash;

    @Column(
            label = "file_url",
            version = 1,
            type = 3
    )
    public String fileUrl;

    @Column(
            label = "deleter_id",
            version = 1,
            type = 3
    )
    public String deleterId;

    @Column(
            label = "account_id",
            version = 1,
            type = 3
    )
    public String accountId;

    @Column(
            label = "thumb_urls",
            version = 1,
            type = 3
    )
    public String thumbUrls;

    @Column(
            label = "marked_text",
            version = 1,
            type = 3
    )
    public String markedText;

    // file_size, height and width are Long columns with type 1, so they are stored as integers
    // rather than text.
    @Column(
            label = "file_size",
            version = 1,
            type = 1
    )
    public Long fileSize;

    @Column(
            label = "height",
            version = 1,
            type = 1
    )
    public Long height;

    @Column(
            label = "width",
            version = 1,
            type = 1
    )
    public Long width;

    // The deletion state is a Long flag, kept next to deleter_id above, which records who deleted
    // the file.
    @Column(
            label = "is_deleted",
            version = 1,
            type = 1
    )
    public Long isDeleted;

    @Column(
            label = "is_animated",
            version = 1,
            type = 1
    )
    public Long isAnimated;

    @Column(
            label = "message_nr",
            version = 1,
            type = 1
    )
    public Long messageNr;

    @Column(
            label = "posted_time",
            version = 1,
            type = 1
    )
    public Long postedTime;

    // Forwards only the old version and this class, and the helper works from the annotations.
    public static void upgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        TableHelper.addColumns(db, FileTable.class, oldVersion);
    }

}
