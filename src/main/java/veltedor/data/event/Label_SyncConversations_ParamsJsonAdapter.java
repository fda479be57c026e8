/*
 * Converts Label_SyncConversations.Params to and from a JSON object. It has a required "label_id"
 * string and three optional fields: the strings "mk_init_mode" and "sync_cursor", and the number
 * "limit". The constructor prepares one shared nullable string adapter for mk_init_mode and
 * sync_cursor, a separate one for label_id, and a boxed Long adapter for limit. fromJson reads
 * keys in any order into locals, skips the rest, and checks label_id after endObject. toJson
 * writes all four names in the order of the table.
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

public final class Label_SyncConversations_ParamsJsonAdapter extends JsonAdapter<Label_SyncConversations.Params> {
    private final JsonReader.Options options;

    private final JsonAdapter<String> labelIdAdapter;

    /**
     * Also reads and writes sync_cursor, since both are nullable strings.
     */
    private final JsonAdapter<String> mkInitModeAdapter;

    /**
     * Boxed Long keeps limit nullable, so omitting it gives null rather than zero.
     */
    private final JsonAdapter<Long> limitAdapter;

    public Label_SyncConversations_ParamsJsonAdapter(Moshi moshi) {
        super();
        // The indexes 0 to 3 used in fromJson are positions in this list.
        JsonReader.Options options = JsonReader.Options.of("label_id", "mk_init_mode", "sync_cursor", "limit");
        this.options = options;
        JsonAdapter labelIdAdapter = moshi.adapter(String.class, SetsKt.emptySet(), "label_id");
        this.labelIdAdapter = labelIdAdapter;
        JsonAdapter mkInitModeAdapter = moshi.adapter(String.class, SetsKt.emptySet(), "mk_init_mode");
        this.mkInitModeAdapter = mkInitModeAdapter;
        JsonAdapter limitAdapter = moshi.adapter(Long.class, SetsKt.emptySet(), "limit");
        this.limitAdapter = limitAdapter;
    }

    @Override
    public Label_SyncConversations.Params fromJson(JsonReader reader) throws IOException {
        reader.beginObject();
        String labelId = null;
        String mkInitMode = null;
        String syncCursor = null;
        Long limit = null;
        while (reader.hasNext()) {
            int index = reader.selectName(this.options);
            if (index != -1) {
                if (index == 0) {
                    labelId = this.labelIdAdapter.fromJson(reader);
                    // label_id is the only field with a null check; for example, {"label_id":null}
                    // throws here.
                    if (labelId == null) {
                        JsonDataException exception = Util.unexpectedNull("label_id", "label_id", reader);
                        throw exception;
                    }
                } else if (index == 1) {
                    mkInitMode = this.mkInitModeAdapter.fromJson(reader);
                } else if (index == 2) {
                    // Reads sync_cursor through the shared string adapter.
                    syncCursor = this.mkInitModeAdapter.fromJson(reader);
                } else if (index == 3) {
                    limit = this.limitAdapter.fromJson(reader);
                }
            } else {
                // An unmatched name is still pending after selectName, so it is skipped before its
                // value.
                reader.skipName();
                reader.skipValue();
            }
        }
        reader.endObject();
        // For {"label_id":"L","limit":10} this returns Params("L", null, null, 10).
        if (labelId != null) {
            return new Label_SyncConversations.Params(labelId, mkInitMode, syncCursor, limit);
        }
        JsonDataException exception = Util.missingProperty("label_id", "label_id", reader);
        throw exception;
    }

    @Override
    public void toJson(JsonWriter jsonWriter, Label_SyncConversations.Params params) throws IOException {
        if (params != null) {
            jsonWriter.beginObject();
            jsonWriter.name("label_id");
            this.labelIdAdapter.toJson(jsonWriter, params.getLabel_id());
            jsonWriter.name("mk_init_mode");
            this.mkInitModeAdapter.toJson(jsonWriter, params.getMk_init_mode());
            jsonWriter.name("sync_cursor");
            // Written with the same adapter as mk_init_mode.
            this.mkInitModeAdapter.toJson(jsonWriter, params.getSync_cursor());
            jsonWriter.name("limit");
            this.limitAdapter.toJson(jsonWriter, params.getLimit());
            jsonWriter.endObject();
            return;
        }
        // Null is refused unless the adapter is wrapped with nullSafe().
        throw new NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.");
    }

    public String toString() {
        // 52 is 21 for the prefix, plus 30 for "Label_SyncConversations.Params", plus 1 for ')'.
        StringBuilder sb = new StringBuilder(52);
        sb.append("GeneratedJsonAdapter(");
        sb.append("Label_SyncConversations.Params");
        sb.append(')');
        String result = sb.toString();
        return result;
    }
}
