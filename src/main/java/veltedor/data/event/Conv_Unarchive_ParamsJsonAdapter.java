/*
 * Converts Conv_Unarchive.Params to and from a JSON object with one required "conversation_id"
 * string. The constructor builds the name table and the string adapter once. fromJson skips
 * unknown keys and fails with a JsonDataException on a null or absent id, and toJson emits the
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

public final class Conv_Unarchive_ParamsJsonAdapter extends JsonAdapter<Conv_Unarchive.Params> {
    private final JsonReader.Options options;

    private final JsonAdapter<String> conversationIdAdapter;

    public Conv_Unarchive_ParamsJsonAdapter(Moshi moshi) {
        super();
        // The table lists one name, so selectName returns 0 for it and -1 for everything else.
        JsonReader.Options options = JsonReader.Options.of("conversation_id");
        this.options = options;
        JsonAdapter conversationIdAdapter = moshi.adapter(String.class, SetsKt.emptySet(), "conversation_id");
        this.conversationIdAdapter = conversationIdAdapter;
    }

    @Override
    public Conv_Unarchive.Params fromJson(JsonReader reader) throws IOException {
        reader.beginObject();
        String conversationId = null;
        while (reader.hasNext()) {
            int index = reader.selectName(this.options);
            if (index == -1) {
                // Skipping the name first is needed because an unmatched name is left unconsumed
                // by selectName.
                reader.skipName();
                reader.skipValue();
            } else if (index == 0 && (conversationId = this.conversationIdAdapter.fromJson(reader)) == null) {
                JsonDataException exception = Util.unexpectedNull("conversation_id", "conversation_id", reader);
                throw exception;
            }
        }
        reader.endObject();
        // Reaching this point with a null id can only mean the key never appeared, since an
        // explicit null already threw inside the loop.
        if (conversationId != null) {
            return new Conv_Unarchive.Params(conversationId);
        }
        JsonDataException exception = Util.missingProperty("conversation_id", "conversation_id", reader);
        throw exception;
    }

    @Override
    public void toJson(JsonWriter jsonWriter, Conv_Unarchive.Params params) throws IOException {
        if (params != null) {
            jsonWriter.beginObject();
            jsonWriter.name("conversation_id");
            this.conversationIdAdapter.toJson(jsonWriter, params.getConversation_id());
            jsonWriter.endObject();
            return;
        }
        // A null value is refused here; callers who want null written must use nullSafe().
        throw new NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.");
    }

    public String toString() {
        // 43 is 21 for the prefix, plus 21 for "Conv_Unarchive.Params", plus 1 for ')'.
        StringBuilder sb = new StringBuilder(43);
        sb.append("GeneratedJsonAdapter(");
        sb.append("Conv_Unarchive.Params");
        sb.append(')');
        String result = sb.toString();
        return result;
    }
}
