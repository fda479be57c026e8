/*
 * Declares the event table, where each row belongs to a conversation and a message number and
 * stores its payload as a String in event_data. Two non-unique indexes cover lookup by
 * conversation and message number, and by client request id. upgrade is the one table method in
 * this document that branches on the old version: databases older than version 2 get the table
 * rebuilt, and later ones go through column addition.
 */
package app.db.tables;

import android.database.sqlite.SQLiteDatabase;

import app.db.TableHelper;
import app.schema.Alias;
import app.schema.Column;
import app.schema.Indexes;

@Alias("event")
@Indexes({
        // The first index spans conversation_id then message_nr. Neither index is unique, so one
        // message can have many events. The second index, on client_req_id, is tagged version 3,
        // the same version as the client_req_id column it covers.
        @Indexes.Index(
                name = "message_event_index",
                columns = {
                        "conversation_id",
                        "message_nr"
                },
                isUnique = false,
                version = 1
        ),
        @Indexes.Index(
                name = "request_event_index",
                columns = {
                        "client_req_id"
                },
                isUnique = false,
                version = 3
        ),
})
@SuppressWarnings({"unused", "WeakerAccess"})
public class EventTable {

    // db id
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
            label = "message_nr",
            version = 1,
            type = 1
    )
    public Long messageNr;

    @Column(
            label = "event_data",
            version = 1,
            type = 3
    )
    public String eventData;

    @Column(
            label = "mk_event_type",
            version = 1,
            type = 3
    )
    public String mkEventType;



    @Column(
            label = "client_req_id",
            version = 3,
            type = 3
    )
    public String clientReqId;

    // list of URIs
    @Column(
            label = "local_file_uris",
            version = 5,
            type = 3
    )
    public String localFileUris;

    @Column(
            label = "category",
            version = 10,
            type = 3
    )
    public String category;

    // message_id (version 38) and label_id (version 41) are the newest columns.
    @Column(
            label = "message_id",
            version = 38,
            type = 3
    )
    public String messageId;

    @Column(
            label = "label_id",
            version = 41,
            type = 3
    )
    public String labelId;

    // Example: oldVersion 1 meets oldVersion < 2, so recreateTable runs. oldVersion 2 or higher,
    // for example 3, goes to addColumns instead.
    public static void upgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion < 2) {
            TableHelper.recreateTable(db, EventTable.class);
        } else {
            TableHelper.addColumns(db, EventTable.class, oldVersion);
        }
    }

}
