/*
 * Declares the organization table as annotated public fields plus a unique index on
 * organization_id. Upgrade only forwards to TableHelper.addColumns, so this method never drops
 * organization rows.
 */
package app.db.tables;

import android.database.sqlite.SQLiteDatabase;

import app.db.TableHelper;
import app.schema.Alias;
import app.schema.Column;
import app.schema.Indexes;
import app.schema.Indexes.Index;

@Alias("organization")
@Indexes( {
        // Inserting a second row with the same organization_id fails in SQLite instead of adding a
        // duplicate.
        @Index(name = "label_index", version = 1,  isUnique = true, columns = { "organization_id" } )
})
public class OrganizationTable
{
    @Column(label = "_id", type = 1, version = 1, additionalDeclarations = "PRIMARY KEY ASC AUTOINCREMENT")
    public Long rowId;

    @Column(label = "organization_id", type = 3, version = 1)
    public String organizationId;

    @Column(label = "organization_founder_id", type = 3, version = 1)
    public String organizationFounderId;

    @Column(label = "organization_name", type = 3, version = 1)
    public String organizationName;

    @Column(label = "avatar_urls", type = 3, version = 1)
    public String avatarUrls;

    @Column(label = "version_nr", type = 1, version = 1)
    public Long versionNr;

    @Column(label = "trial_time", type = 1, version = 1)
    public Long trialTime;

    @Column(label = "is_admin", type = 1, version = 1)
    public Long isAdmin;

    // This column and the next were added at version 42, and delete_files at 45. A database from
    // version 41 has none of the three.
    @Column(label = "show_not_managed_banner", type = 1, version = 42)
    public Long showNotManagedBanner;

    @Column(label = "show_outside_members_banner", type = 1, version = 42)
    public Long showOutsideMembersBanner;

    @Column(label = "delete_files", type = 1, version = 45)
    public Long deleteFiles;

    public static void upgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        TableHelper.addColumns(db, OrganizationTable.class, oldVersion);
    }
}
