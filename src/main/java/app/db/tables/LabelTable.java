/*
 * Declares the label table, where rows are unique by label_id and carry the label text, team,
 * type, subtype and status. They also hold sync position fields and list-placement and expansion
 * flags. Every column is tagged version 1. upgrade hands the old version and this class to
 * TableHelper.
 */
package app.db.tables;

import android.database.sqlite.SQLiteDatabase;

import app.db.TableHelper;
import app.schema.Alias;
import app.schema.Column;
import app.schema.Indexes;

@Alias("label")
@Indexes({
        // Unique on label_id, so each label id has at most one row.
        @Indexes.Index(name = "label_index", columns = "label_id", isUnique = true, version = 1)
})
@SuppressWarnings({"unused", "WeakerAccess"})
public class LabelTable {

    @Column(
            label = "_id",
            version = 1,
            type = 1,
            additionalDeclarations = "PRIMARY KEY ASC AUTOINCREMENT"
    )
    public Long rowId;

    @Column(
            label = "label_id",
            version = 1,
            type = 3
    )
    public String labelId;

    @Column(
            label = "label",
            version = 1,
            type = 3
    )
    public String label;

    @Column(
            label = "team_id",
            version = 1,
            type = 3
    )
    public String teamId;

    @Column(
            label = "mk_label_type",
            version = 1,
            type = 3
    )
    public String mkLabelType;

    @Column(
            label = "mk_label_subtype",
            version = 1,
            type = 3
    )
    public String mkLabelSubtype;

    @Column(
            label = "mk_label_status",
            version = 1,
            type = 3
    )
    public String mkLabelStatus;

    // sync_cursor and sync_conversation_id are Strings, while sync_inbox_time below is a Long.
    @Column(
            label = "sync_cursor",
            version = 1,
            type = 3
    )
    public String syncCursor;

    @Column(
            label = "sync_conversation_id",
            version = 1,
            type = 3
    )
    public String syncConversationId;

    @Column(
            label = "sync_inbox_time",
            version = 1,
            type = 1
    )
    public Long syncInboxTime;

    // A column labelled label_index sits beside an index also named label_index. SQLite keeps
    // column names and index names apart, so the two do not collide, but searches by that name
    // will find both.
    @Column(
            label = "label_index",
            version = 1,
            type = 1
    )
    public Long labelIndex;


    // The three is_in_ columns are independent Long flags, so one label can be in several of these
    // lists at once.
    @Column(
            label = "is_in_conversation_list",
            version = 1,
            type = 1
    )
    public Long isInConversationList;

    @Column(
            label = "is_in_recent",
            version = 1,
            type = 1
    )
    public Long isInRecent;

    @Column(
            label = "is_in_muted",
            version = 1,
            type = 1
    )
    public Long isInMuted;

    @Column(
            label = "expanded_state",
            version = 1,
            type = 1
    )
    public Long expandedState;

    // Delegates with the old version. Because every column here is tagged version 1, the
    // per-column versions give no newer columns to tell apart.
    public static void upgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        TableHelper.addColumns(db, LabelTable.class, oldVersion);
    }


}
