/*
 * Declares the section table and two tests on its subtype string. Upgrade creates the table for
 * databases older than 9 and otherwise calls TableHelper.addColumns. isArchived and isDefault
 * compare mkSectionSubtype against fixed URNs.
 */
package app.db.tables;

import android.database.sqlite.SQLiteDatabase;

import app.db.TableHelper;
import app.schema.Alias;
import app.schema.Column;
import app.schema.Indexes;
import app.schema.Indexes.Index;

@Alias("section")
@Indexes( {
        @Index(name = "section_index", version = 1,   isUnique = true, columns = { "section_id", "conversation_id" } )
})
public class SectionTable
{
    @Column(label = "_id", type = 1, version = 1, additionalDeclarations = "PRIMARY KEY ASC AUTOINCREMENT")
    public Long rowId;

    @Column(label = "section_id", type = 3, version = 1)
    public String sectionId;

    @Column(label = "conversation_id", type = 3, version = 1)
    public String conversationId;

    @Column(label = "section_name", type = 3, version = 1)
    public String sectionName;

    @Column(label = "mk_section_type", type = 3, version = 1)
    public String mkSectionType;

    @Column(label = "mk_section_subtype", type = 3, version = 1)
    public String mkSectionSubtype;

    // The only Float field, paired with type 2. TaskTable's weight is a Long with type 1.
    @Column(label = "weight", type = 2, version = 1)
    public Float weight;

    @Column(label = "sync_state", type = 3, version = 12)
    public String syncState;

    @Column(label = "expanded_state", type = 1, version = 29)
    public Long expandedState;

    public static void upgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        // Below version 9 the table is created with no DROP first, unlike the rebuild branches in
        // the other tables here. The return skips addColumns.
        if (oldVersion < 9)
        {
            TableHelper.createTable(db, SectionTable.class);
            return;
        }

        TableHelper.addColumns(db, SectionTable.class, oldVersion);
    }

    public boolean isArchived()
    {
        // Calling equals on the literal lets a null mkSectionSubtype return false instead of
        // throwing. Two URNs count as archived, one under the section prefix and one under
        // my_section.
        return "urn:veltedor:section:mk_section_subtype:archived".equals(mkSectionSubtype)
                || "urn:veltedor:my_section:mk_section_subtype:archived".equals(mkSectionSubtype);
    }

    public boolean isDefault()
    {
        // The same null-safe, two-URN check as isArchived, for the default subtype. No value can
        // pass both checks, because all four strings differ.
        return "urn:veltedor:section:mk_section_subtype:default".equals(mkSectionSubtype)
                || "urn:veltedor:my_section:mk_section_subtype:default".equals(mkSectionSubtype);
    }
}
