/*
 * Declares the member table, where each row links one account to one conversation along with the
 * message number at which it joined. The unique composite index allows only one membership row per
 * account and conversation pair. upgrade delegates to TableHelper with the old version.
 */
package app.db.tables;

import android.database.sqlite.SQLiteDatabase;

import app.db.TableHelper;
import app.schema.Alias;
import app.schema.Column;
import app.schema.Indexes;

@Alias("member")
@Indexes({
        // The key order is account_id then conversation_id, so the index serves lookups by account
        // directly. Lookups by conversation alone cannot use it as a prefix.
        @Indexes.Index(name = "member_index", columns = {
                "account_id",
                "conversation_id"
        }, isUnique = true, version = 1)
})
@SuppressWarnings({"unused", "WeakerAccess"})
public class MemberTable {

    @Column(
            label = "_id",
            version = 1,
            type = 1,
            additionalDeclarations = "PRIMARY KEY ASC AUTOINCREMENT"
    )
    public Long rowId;

    @Column(
            label = "account_id",
            version = 1,
            type = 3
    )
    public String accountId;

    @Column(
            label = "conversation_id",
            version = 1,
            type = 3
    )
    public String conversationId;

    @Column(
            label = "join_message_nr",
            version = 1,
            type = 1
    )
    public Long joinMessageNr;

    // Only oldVersion and this class are passed on.
    public static void upgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        TableHelper.addColumns(db, MemberTable.class, oldVersion);
    }

}
