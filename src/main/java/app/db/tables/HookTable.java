/*
 * Declares the hook table, where each row ties a hook, identified by its unique hook_key, to a
 * conversation and an account, with its URL, name, avatar URLs and an active flag. upgrade passes
 * the old schema version and this class to TableHelper.
 */
package app.db.tables;

import android.database.sqlite.SQLiteDatabase;

import app.db.TableHelper;
import app.schema.Alias;
import app.schema.Column;
import app.schema.Indexes;

@Alias("hook")
@Indexes({
        // Unique on hook_key, so two rows cannot share a key, although several rows with a null
        // key can coexist under SQLite's unique-index rules.
        @Indexes.Index(name = "hook_index", columns = "hook_key", isUnique = true, version = 1)
})
@SuppressWarnings({"unused", "WeakerAccess"})
public class HookTable {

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
            label = "account_id",
            version = 1,
            type = 3
    )
    public String accountId;

    @Column(
            label = "hook_url",
            version = 1,
            type = 3
    )
    public String hookUrl;

    @Column(
            label = "hook_key",
            version = 1,
            type = 3
    )
    public String hookKey;

    @Column(
            label = "hook_name",
            version = 1,
            type = 3
    )
    public String hookName;

    @Column(
            label = "avatar_urls",
            version = 1,
            type = 3
    )
    public String avatarUrls;

    // is_active is a Long column with type 1, not a boolean.
    @Column(
            label = "is_active",
            version = 1,
            type = 1
    )
    public Long isActive;

    // Same delegation as the other tables: this class plus oldVersion.
    public static void upgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        TableHelper.addColumns(db, HookTable.class, oldVersion);
    }

}
