/*
 * Reads and writes Conv_SyncFiles.Params as a JSON object with a required "conversation_id" string
 * and an optional "sync_cursor" string and "limit" number. The constructor builds the name table
 * and one adapter per field, and both directions then reuse them. fromJson collects the fields in
 * any order into locals, ignores unknown names, and builds Params only after endObject. toJson
 * always writes all three names in a fixed order.
 */
package veltedor.data.event;

import com.squareup.moshi.JsonDataException;
import com.squareup.moshi.internal.Util;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;

import java.io.IOException;

import kotlin.collections.SetsKt;

public final class Conv_SyncFiles_ParamsJsonAdapter extends JsonAdapter<Conv_SyncFiles.Params> {
    private final JsonReader.Options options;

    private final JsonAdapter<String> conversationIdAdapter;

    private final JsonAdapter<String> syncCursorAdapter;

    private final JsonAdapter<Long> limitAdapter;

    public Conv_SyncFiles_ParamsJsonAdapter(Moshi moshi) {
        super();
        // The branch numbers in fromJson are positions in this list, so reordering it means
        // renumbering the branches.
        JsonReader.Options options = JsonReader.Options.of("conversation_id", "sync_cursor", "limit");
        this.options = options;
        JsonAdapter conversationIdAdapter = moshi.adapter(String.class, SetsKt.emptySet(), "conversation_id");
        this.conversationIdAdapter = conversationIdAdapter;
        JsonAdapter syncCursorAdapter = moshi.adapter(String.class, SetsKt.emptySet(), "sync_cursor");
        this.syncCursorAdapter = syncCursorAdapter;
        // Long.class (boxed), not Long.TYPE, so a JSON null or an absent "limit" can reach Params
        // as null.
        JsonAdapter limitAdapter = moshi.adapter(Long.class, SetsKt.emptySet(), "limit");
        this.limitAdapter = limitAdapter;
    }

    @Override
    public Conv_SyncFiles.Params fromJson(JsonReader reader) throws IOException {
        reader.beginObject();
        String conversationId = null;
        String syncCursor = null;
        Long limit = null;
        while (reader.hasNext()) {
            // If the same key appears twice, the later value overwrites the earlier one.
            int index = reader.selectName(this.options);
            if (index == -1) {
                // selectName does not consume an unmatched name, so both the name and its value
                // must be skipped to stay aligned. For example,
                // {"conversation_id":"a","x":1,"limit":5} yields Params("a", null, 5).
                reader.skipName();
                reader.skipValue();
            } else if (index == 0) {
                conversationId = this.conversationIdAdapter.fromJson(reader);
                if (conversationId == null) {
                    JsonDataException exception = Util.unexpectedNull("conversation_id", "conversation_id", reader);
                    throw exception;
                }
            } else if (index == 1) {
                // No null check, since sync_cursor is allowed to be null or missing.
                syncCursor = this.syncCursorAdapter.fromJson(reader);
            } else if (index == 2) {
                limit = this.limitAdapter.fromJson(reader);
            }
        }
        reader.endObject();
        // conversation_id is the only field whose absence fails the read.
        if (conversationId != null) {
            return new Conv_SyncFiles.Params(conversationId, syncCursor, limit);
        }
        JsonDataException exception = Util.missingProperty("conversation_id", "conversation_id", reader);
        throw exception;
    }

    @Override
    public void toJson(JsonWriter jsonWriter, Conv_SyncFiles.Params params) throws IOException {
        if (params != null) {
            jsonWriter.beginObject();
            jsonWriter.name("conversation_id");
            this.conversationIdAdapter.toJson(jsonWriter, params.getConversation_id());
            jsonWriter.name("sync_cursor");
            // Nullable fields are passed to their adapters as they are; whether a null is written
            // or dropped depends on the writer's serializeNulls setting.
            this.syncCursorAdapter.toJson(jsonWriter, params.getSync_cursor());
            jsonWriter.name("limit");
            this.limitAdapter.toJson(jsonWriter, params.getLimit());
            jsonWriter.endObject();
            return;
        }
        throw new NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.");
    }

    public String toString() {
        // 43 is 21 for the prefix, plus 21 for "Conv_SyncFiles.Params", plus 1 for ')'.
        StringBuilder sb = new StringBuilder(43);
        sb.append("GeneratedJsonAdapter(");
        sb.append("Conv_SyncFiles.Params");
        sb.append(')');
        String result = sb.toString();
        return result;
    }
}
