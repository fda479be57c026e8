/*
 * Maps rows of the message table to public fields. The @Column annotations give each field's
 * column label, a type code and a version number, and @Indexes declares three indexes with their
 * own versions. The only behaviour is upgrade, which passes this class and the old database
 * version to TableHelper.addColumns.
 */
package app.db.tables;

import android.database.sqlite.SQLiteDatabase;

import app.db.TableHelper;
import app.schema.Alias;
import app.schema.Column;
import app.schema.Indexes;
import app.schema.Indexes.Index;

@Alias("message")
@Indexes( {
        // Unique over the pair, so message 5 in conversation A and message 5 in conversation B can
        // coexist. SQLite rejects a second row that repeats both values.
        @Index(name = "message_index",      version = 1,   isUnique = true,  columns = { "message_nr", "conversation_id" } ),
        @Index(name = "pinboard_index",     version = 1,   isUnique = false, columns = { "conversation_id", "pin_weight", "mk_message_state" } ),
        @Index(name = "message_id_index",   version = 20,  isUnique = false, columns = { "message_id" } )
})
public class MessageTable
{
    // With AUTOINCREMENT, SQLite never reuses the id of a deleted row.
    @Column(label = "_id", type = 1, version = 1, additionalDeclarations = "PRIMARY KEY ASC AUTOINCREMENT")
    public Long rowId;

    @Column(label = "conversation_id", type = 3, version = 1)
    public String conversationId;

    @Column(label = "account_id", type = 3, version = 1)
    public String accountId;

    @Column(label = "message_nr", type = 1, version = 1)
    public Long messageNr;

    @Column(label = "flow_message_nr", type = 1, version = 1)
    public Long flowMessageNr;

    @Column(label = "message", type = 3, version = 1)
    public String message;

    @Column(label = "marked_text", type = 3, version = 1)
    public String markedText;

    @Column(label = "message_tags", type = 3, version = 1)
    public String messageTags;

    @Column(label = "mk_message_type", type = 3, version = 1)
    public String mkMessageType;

    @Column(label = "prev_message_nr", type = 1, version = 1)
    public Long prevMessageNr;

    @Column(label = "posted_time", type = 1, version = 1)
    public Long postedTime;

    @Column(label = "edit_account_id", type = 3, version = 1)
    public String editAccountId;

    @Column(label = "edited_time", type = 1, version = 1)
    public Long editedTime;

    @Column(label = "inbox_nr", type = 1, version = 1)
    public Long inboxNr;

    @Column(label = "pin_weight", type = 1, version = 1)
    public Long pinWeight;

    @Column(label = "profile_id", type = 3, version = 1)
    public String profileId;

    @Column(label = "assignee_ids", type = 3, version = 1)
    public String assigneeIds;

    @Column(label = "is_new_sheet", type = 1, version = 1)
    public Long isNewSheet;

    @Column(label = "url_previews_disabled", type = 1, version = 1)
    public Long urlPreviewsDisabled;

    @Column(label = "hook_key", type = 3, version = 1)
    public String hookKey;

    @Column(label = "subject", type = 3, version = 1)
    public String subject;

    @Column(label = "sender_name", type = 3, version = 1)
    public String senderName;

    @Column(label = "email_html", type = 3, version = 1)
    public String emailHtml;

    // Versions above 1 (4, 7, 13, 20, 23, 30) mark columns that a table created at an earlier
    // version does not have.
    @Column(label = "mk_message_state", type = 3, version = 4)
    public String mkMessageState;

    @Column(label = "section_id", type = 3, version = 7)
    public String sectionId;

    @Column(label = "pinned_account_id", type = 3, version = 13)
    public String pinnedAccountId;

    @Column(label = "tasked_account_id", type = 3, version = 13)
    public String taskedAccountId;

    // Fields are not declared in version order; here version 30 comes before message_id at version
    // 20.
    @Column(label = "is_email_locked_for_edit", type = 1, version = 30)
    public Long isEmailLockedForEdit;

    @Column(label = "message_id", type = 3, version = 20)
    public String messageId;

    @Column(label = "reactions", type = 3, version = 23)
    public String reactions;

    // No drop or rebuild is issued here, and newVersion is not read.
    public static void upgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        TableHelper.addColumns(db, MessageTable.class, oldVersion);
    }
}
