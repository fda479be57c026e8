/*
 * Converts Conv_Unmute.Params to and from a JSON object whose only field is the required
 * "conversation_id" string. fromJson scans every key, keeps the matching value, and builds Params
 * after endObject. An absent or null id ends in a JsonDataException. toJson writes that same
 * single field.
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

public final class Conv_Unmute_ParamsJsonAdapter extends JsonAdapter<Conv_Unmute.Params> {
    private final JsonReader.Options options;

    private final JsonAdapter<String> conversationIdAdapter;

    public Conv_Unmute_ParamsJsonAdapter(Moshi moshi) {
        super();
        // The single entry means index 0 is the only accepted name.
        JsonReader.Options options = JsonReader.Options.of("conversation_id");
        this.options = options;
        JsonAdapter conversationIdAdapter = moshi.adapter(String.class, SetsKt.emptySet(), "conversation_id");
        this.conversationIdAdapter = conversationIdAdapter;
    }

    @Override
    public Conv_Unmute.Params fromJson(JsonReader reader) throws IOException {
        reader.beginObject();
        String conversationId = null;
        while (reader.hasNext()) {
            int index = reader.selectName(this.options);
            if (index == -1) {
                // Both the unmatched name and its value are consumed so the reader stays
                // positioned on the next entry.
                reader.skipName();
                reader.skipValue();
            } else if (index == 0 && (conversationId = this.conversationIdAdapter.fromJson(reader)) == null) {
                JsonDataException exception = Util.unexpectedNull("conversation_id", "conversation_id", reader);
                throw exception;
            }
        }
        reader.endObject();
        // Any keys after the id are still read before this check, because endObject must come
        // first.
        if (conversationId != null) {
            return new Conv_Unmute.Params(conversationId);
        }
        JsonDataException exception = Util.missingProperty("conversation_id", "conversation_id", reader);
        throw exception;
    }

    @Override
    public void toJson(JsonWriter jsonWriter, Conv_Unmute.Params params) throws IOException {
        if (params != null) {
            jsonWriter.beginObject();
            jsonWriter.name("conversation_id");
            this.conversationIdAdapter.toJson(jsonWriter, params.getConversation_id());
            jsonWriter.endObject();
            return;
        }
        // Writing null is refused here unless the adapter is wrapped with nullSafe().
        throw new NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.");
    }

    public String toString() {
        // 40 is 21 for the prefix, plus 18 for "Conv_Unmute.Params", plus 1 for ')'.
        StringBuilder sb = new StringBuilder(40);
        sb.append("GeneratedJsonAdapter(");
        sb.append("Conv_Unmute.Params");
        sb.append(')');
        String result = sb.toString();
        return result;
    }
}
