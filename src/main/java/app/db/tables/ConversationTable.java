/*
 * Declares the conversation table as annotated fields, one column per field, with a label, the
 * schema version that introduced it, and a type code: 1 paired with Long fields and 3 with String
 * fields. The unique conversation_id index is the row's external key, and _id is the local row id.
 * Columns arrived across many schema versions (12, 14, 15, 22, 25, 26, 32, 33, 34 and 40), and
 * upgrade passes the old version plus this class to TableHelper.
 */
package app.db.tables;

import android.database.sqlite.SQLiteDatabase;

import app.db.TableHelper;
import app.schema.Alias;
import app.schema.Column;
import app.schema.Indexes;

@Alias("conversation")
@Indexes({
        // Unique on conversation_id, so each conversation id maps to at most one row. Rows with a
        // null id are not restricted, because SQLite treats NULLs as distinct in a unique index.
        @Indexes.Index(name = "conversation_index", columns = "conversation_id", isUnique = true, version = 1)
})
@SuppressWarnings({"unused", "WeakerAccess"})
public class ConversationTable {

    // AUTOINCREMENT on the primary key makes SQLite issue ids that are never reused, even after
    // rows are deleted.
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
            label = "topic",
            version = 1,
            type = 3
    )
    public String topic;

    @Column(
            label = "default_topic",
            version = 1,
            type = 3
    )
    public String defaultTopic;

    // Plural-named columns such as team_ids, label_ids and admins are single String columns, so
    // any list they hold is packed into one text value per row.
    @Column(
            label = "team_ids",
            version = 1,
            type = 3
    )
    public String teamIds;

    @Column(
            label = "label_ids",
            version = 1,
            type = 3
    )
    public String labelIds;

    @Column(
            label = "c_mail",
            version = 1,
            type = 3
    )
    public String cMail;

    @Column(
            label = "share_url",
            version = 1,
            type = 3
    )
    public String shareUrl;

    @Column(
            label = "organization_id",
            version = 1,
            type = 3
    )
    public String organizationId;

    @Column(
            label = "admins",
            version = 1,
            type = 3
    )
    public String admins;

    // guest_accounts, pending_accounts and passive_accounts all arrived together in version 25.
    @Column(
            label = "guest_accounts",
            version = 25,
            type = 3
    )
    public String guestAccounts;

    @Column(
            label = "pending_accounts",
            version = 25,
            type = 3
    )
    public String pendingAccounts;

    @Column(
            label = "passive_accounts",
            version = 25,
            type = 3
    )
    public String passiveAccounts;

    // Tagged 32 but declared before conv_type, which is tagged 26. Declaration order carries no
    // version meaning.
    @Column(
            label = "assignees",
            version = 32,
            type = 3
    )
    public String assignees;

    @Column(
            label = "conv_type",
            version = 26,
            type = 3
    )
    public String convType;

    // Every column here whose label ends in _message_nr is a Long with type 1, so message numbers
    // are compared as integers rather than as text.
    @Column(
            label = "join_message_nr",
            version = 1,
            type = 1
    )
    public Long joinMessageNr;

    @Column(
            label = "read_message_nr",
            version = 1,
            type = 1
    )
    public Long readMessageNr;

    @Column(
            label = "last_message_nr",
            version = 1,
            type = 1
    )
    public Long lastMessageNr;

    @Column(
            label = "inbox_message_nr",
            version = 1,
            type = 1
    )
    public Long inboxMessageNr;

    @Column(
            label = "unread_count",
            version = 1,
            type = 1
    )
    public Long unreadCount;

    @Column(
            label = "snoozed_until",
            version = 1,
            type = 1
    )
    public Long snoozedUntil;

    @Column(
            label = "show_message_nr",
            version = 1,
            type = 1
    )
    public Long showMessageNr;

    @Column(
            label = "hide_message_nr",
            version = 1,
            type = 1
    )
    public Long hideMessageNr;

    @Column(
            label = "delete_message_nr",
            version = 1,
            type = 1
    )
    public Long deleteMessageNr;

    // begin_message_nr came in version 14, later than the other message-number columns, which date
    // from version 1.
    @Column(
            label = "begin_message_nr",
            version = 14,
            type = 1
    )
    public Long beginMessageNr;

    @Column(
            label = "can_post",
            version = 1,
            type = 1
    )
    public Long canPost;

    @Column(
            label = "consumed_notifications",
            version = 1,
            type = 1
    )
    public Long consumedNotifications;

    @Column(
            label = "last_snooze_time",
            version = 22,
            type = 1
    )
    public Long lastSnoozeTime;

    @Column(
            label = "alerted_notifications",
            version = 1,
            type = 1
    )
    public Long alertedNotifications;

    @Column(
            label = "has_done_notifications",
            version = 15,
            type = 1
    )
    public Long hasDoneNotifications;

    @Column(
            label = "has_email_subject",
            version = 1,
            type = 1
    )
    public Long hasEmailSubject;

    @Column(
            label = "last_message_time",
            version = 1,
            type = 1
    )
    public Long lastMessageTime;

    @Column(
            label = "is_shared",
            version = 1,
            type = 1
    )
    public Long isShared;

    @Column(
            label = "is_list",
            version = 1,
            type = 1
    )
    public Long isList;

    @Column(
            label = "is_disclose",
            version = 1,
            type = 1
    )
    public Long isDisclose;

    @Column(
            label = "has_taskboard",
            version = 1,
            type = 1
    )
    public Long hasTaskboard;

    @Column(
            label = "fw_message_nr",
            version = 1,
            type = 1
    )
    public Long fwMessageNr;

    @Column(
            label = "bw_message_nr",
            version = 1,
            type = 1
    )
    public Long bwMessageNr;

    @Column(
            label = "file_horizon",
            version = 1,
            type = 1
    )
    public Long fileHorizon;

    // Unlike most state columns in this table, pin_sync_state is a String with type 3.
    @Column(
            label = "pin_sync_state",
            version = 12,
            type = 3
    )
    public String pinSyncState;

    @Column(
            label = "url_previews_disabled",
            version = 1,
            type = 1
    )
    public Long urlPreviewsDisabled;

    @Column(
            label = "my_message_nr",
            version = 1,
            type = 1
    )
    public Long myMessageNr;

    // inbox_time and inbox_time_local were introduced together in version 40 as separate Long
    // columns.
    @Column(
            label = "inbox_time",
            version = 40,
            type = 1
    )
    public Long inboxTime;

    @Column(
            label = "inbox_time_local",
            version = 40,
            type = 1
    )
    public Long inboxTimeLocal;

    @Column(
            label = "last_inbox_message_nr",
            version = 1,
            type = 1
    )
    public Long lastInboxMessageNr;

    // The three init_mode columns are independent Long columns rather than one enumerated value,
    // so each can be set on its own.
    @Column(
            label = "init_mode_full",
            version = 1,
            type = 1
    )
    public Long initModeFull;

    @Column(
            label = "init_mode_tiny",
            version = 1,
            type = 1
    )
    public Long initModeTiny;

    @Column(
            label = "init_mode_header",
            version = 1,
            type = 1
    )
    public Long initModeHeader;

    @Column(
            label = "is_managed",
            version = 1,
            type = 1
    )
    public Long isManaged;

    @Column(
            label = "no_notifications",
            version = 33,
            type = 1
    )
    public Long noNotifications;

    @Column(
            label = "default_members",
            version = 34,
            type = 3
    )
    public String defaultMembers;

    // Only this class and oldVersion reach the helper, and no version threshold triggers a rebuild
    // here.
    public static void upgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        TableHelper.addColumns(db, ConversationTable.class, oldVersion);
    }


}
