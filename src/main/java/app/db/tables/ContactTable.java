/*
 * Declares the contact table's schema as annotated fields. Each public field stands for one
 * column, named by its @Column label and tagged with the schema version in which it appears. Type
 * 1 is paired with Long fields and type 3 with String fields throughout. An instance carries one
 * row's values, and the static upgrade method hands the database, this class and the old schema
 * version to TableHelper.
 */
package app.db.tables;

import android.database.sqlite.SQLiteDatabase;

import app.db.TableHelper;
import app.schema.Alias;
import app.schema.Column;
import app.schema.Indexes;

@Alias("contact")
@Indexes({
        // Declared unique on account_id, so at most one contact row may carry a given account id.
        // SQLite counts NULLs as distinct in a unique index, so rows with a null account id are
        // not limited by it. The index names the column label account_id, not the field name
        // accountId.
        @Indexes.Index(name = "contact_index", columns = "account_id", isUnique = true, version = 1)
})
@SuppressWarnings({"unused", "WeakerAccess"})
public class ContactTable {

    // db id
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
            label = "email",
            version = 1,
            type = 3
    )
    public String email;

    @Column(
            label = "connected_email",
            version = 1,
            type = 3
    )
    public String connectedEmail;

    @Column(
            label = "veltedor_id",
            version = 1,
            type = 3
    )
    public String veltedorId;

    @Column(
            label = "avatar_urls",
            version = 1,
            type = 3
    )
    public String avatarUrls;

    @Column(
            label = "display_name",
            version = 1,
            type = 3
    )
    public String displayName;

    @Column(
            label = "mk_account_status",
            version = 1,
            type = 3
    )
    public String mkAccountStatus;

    @Column(
            label = "mk_email_interval",
            version = 1,
            type = 3
    )
    public String mkEmailInterval;

    @Column(
            label = "alias_ids",
            version = 1,
            type = 3
    )
    public String aliasIds;

    @Column(
            label = "dialog_id",
            version = 1,
            type = 3
    )
    public String dialogId;

    @Column(
            label = "phone",
            version = 1,
            type = 3
    )
    public String phone;

    @Column(
            label = "organization_id",
            version = 1,
            type = 3
    )
    public String organizationId;

    @Column(
            label = "client_flags",
            version = 1,
            type = 3
    )
    public String clientFlags;

    // Tagged version 24 although it sits among version 1 columns. Field order in this class does
    // not follow version order, so only the version attribute records when a column joined the
    // schema.
    @Column(
            label = "mk_push_new_message",
            version = 24,
            type = 3
    )
    public String mkPushNewMessage;

    @Column(
            label = "is_hidden_for_add",
            version = 1,
            type = 1
    )
    public Long isHiddenForAdd;

    @Column(
            label = "has_my_taskboard",
            version = 18,
            type = 1
    )
    public Long hasMyTaskboard;

    @Column(
            label = "my_taskboard_count",
            version = 19,
            type = 1
    )
    public Long myTaskboardCount;

    @Column(
            label = "my_taskboard_todo_count",
            version = 31,
            type = 1
    )
    public Long myTaskboardTodoCount;

    @Column(
            label = "is_full_privacy",
            version = 1,
            type = 1
    )
    public Long isFullPrivacy;

    // The field name isDialogListed differs from its label dialog_listed. Anything that refers to
    // the column by name, such as an index or a query, must use the label.
    @Column(
            label = "dialog_listed",
            version = 1,
            type = 1
    )
    public Long isDialogListed;

    @Column(
            label = "is_newsletter_disabled",
            version = 1,
            type = 1
    )
    public Long isNewsletterDisabled;

    @Column(
            label = "trial_end_time",
            version = 1,
            type = 1
    )
    public Long trialEndTime;

    // The label is contact_synced, not the field name isContactSynced.
    @Column(
            label = "contact_synced",
            version = 17,
            type = 1
    )
    public Long isContactSynced;

    @Column(
            label = "status_emoji",
            version = 35,
            type = 3
    )
    public String statusEmoji;

    @Column(
            label = "status_message",
            version = 35,
            type = 3
    )
    public String statusMessage;

    @Column(
            label = "has_status_message",
            version = 36,
            type = 1
    )
    public Long hasStatusMessage;

    @Column(
            label = "display_email",
            version = 37,
            type = 3
    )
    public String displayEmail;

    @Column(
            label = "is_autogen_address",
            version = 39,
            type = 1
    )
    public Long isAutogenAddress;

    // Versions are not ascending here: is_org_admin and group_conv_count are tagged 44, while
    // email_integration_disabled, declared between them, is tagged 43. Its label also drops the
    // field's is prefix.
    @Column(
            label = "is_org_admin",
            version = 44,
            type = 1
    )
    public Long isOrgAdmin;

    @Column(
            label = "email_integration_disabled",
            version = 43,
            type = 1
    )
    public Long isEmailIntegrationDisabled;

    @Column(
            label = "group_conv_count",
            version = 44,
            type = 1
    )
    public Long groupConvCount;

    // The helper gets this class and oldVersion, so the per-column version values above are what
    // it has to work from. Unlike EventTable, there is no branch that rebuilds the table for old
    // databases.
    public static void upgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        TableHelper.addColumns(db, ContactTable.class, oldVersion);

    }

}
