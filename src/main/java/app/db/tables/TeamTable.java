/*
 * Declares the team table with a unique team_id index. Upgrade only forwards to
 * TableHelper.addColumns, so this method never drops team rows.
 */
package app.db.tables;

import android.database.sqlite.SQLiteDatabase;

import app.db.TableHelper;
import app.schema.Alias;
import app.schema.Column;
import app.schema.Indexes;
import app.schema.Indexes.Index;

@Alias("team")
@Indexes( {
        // Storing the same team_id twice fails in SQLite instead of creating a duplicate row.
        @Index(name = "label_index", version = 1,  isUnique = true, columns = { "team_id" } )
})
public class TeamTable
{
    @Column(label = "_id", type = 1, version = 1, additionalDeclarations = "PRIMARY KEY ASC AUTOINCREMENT")
    public Long rowId;

    @Column(label = "team_id", type = 3, version = 1)
    public String teamId;

    @Column(label = "mk_sync_mode", type = 3, version = 1)
    public String mkSyncMode;

    @Column(label = "team_name", type = 3, version = 1)
    public String teamName;

    @Column(label = "members", type = 3, version = 1)
    public String members;

    @Column(label = "team_version_nr", type = 1, version = 1)
    public Long teamVersionNr;

    @Column(label = "is_tiny", type = 1, version = 1)
    public Long isTiny;

    public static void upgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        TableHelper.addColumns(db, TeamTable.class, oldVersion);
    }
}
