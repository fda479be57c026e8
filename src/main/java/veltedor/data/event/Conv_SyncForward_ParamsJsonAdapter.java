/*
 * Maps Conv_SyncForward.Params to and from a JSON object with two required fields: the string
 * "conversation_id" and the number "fw_message_nr". fromJson walks the object once, keeps each
 * recognised value in a local, skips unknown names, and checks after endObject that both fields
 * were seen before building Params. toJson writes both fields in the same order the name table
 * lists them.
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

public final class Conv_SyncForward_ParamsJsonAdapter extends JsonAdapter<Conv_SyncForward.Params> {
    private final JsonReader.Options options;

    private final JsonAdapter<String> conversationIdAdapter;

    /**
     * Uses the primitive long adapter, because Params stores fw_message_nr as a long.
     */
    private final JsonAdapter<Long> fwMessageNrAdapter;

    public Conv_SyncForward_ParamsJsonAdapter(Moshi moshi) {
        super();
        JsonReader.Options options = JsonReader.Options.of("conversation_id", "fw_message_nr");
        this.options = options;
        JsonAdapter conversationIdAdapter = moshi.adapter(String.class, SetsKt.emptySet(), "conversation_id");
        this.conversationIdAdapter = conversationIdAdapter;
        JsonAdapter fwMessageNrAdapter = moshi.adapter(Long.TYPE, SetsKt.emptySet(), "fw_message_nr");
        this.fwMessageNrAdapter = fwMessageNrAdapter;
    }

    @Override
    public Conv_SyncForward.Params fromJson(JsonReader reader) throws IOException {
        reader.beginObject();
        String conversationId = null;
        Long fwMessageNr = null;
        while (reader.hasNext()) {
            // The index is 0 for conversation_id, 1 for fw_message_nr and -1 for anything else.
            int index = reader.selectName(this.options);
            if (index == -1) {
                reader.skipName();
                reader.skipValue();
            } else if (index != 0) {
                // An explicit JSON null fails at once with unexpectedNull, before the rest of the
                // object is read.
                if (index == 1 && (fwMessageNr = this.fwMessageNrAdapter.fromJson(reader)) == null) {
                    JsonDataException exception = Util.unexpectedNull("fw_message_nr", "fw_message_nr", reader);
                    throw exception;
                }
            } else if ((conversationId = this.conversationIdAdapter.fromJson(reader)) == null) {
                JsonDataException exception = Util.unexpectedNull("conversation_id", "conversation_id", reader);
                throw exception;
            }
        }
        reader.endObject();
        // conversation_id is checked first, so an object lacking both fields reports
        // conversation_id as the missing property.
        if (conversationId == null) {
            JsonDataException exception = Util.missingProperty("conversation_id", "conversation_id", reader);
            throw exception;
        } else if (fwMessageNr != null) {
            // The value is unboxed here; the null checks above guarantee fwMessageNr is non-null
            // at this point.
            return new Conv_SyncForward.Params(conversationId, fwMessageNr.longValue());
        } else {
            JsonDataException exception = Util.missingProperty("fw_message_nr", "fw_message_nr", reader);
            throw exception;
        }
    }

    @Override
    public void toJson(JsonWriter jsonWriter, Conv_SyncForward.Params params) throws IOException {
        if (params != null) {
            jsonWriter.beginObject();
            jsonWriter.name("conversation_id");
            this.conversationIdAdapter.toJson(jsonWriter, params.getConversation_id());
            jsonWriter.name("fw_message_nr");
            // The long is boxed to fit the JsonAdapter<Long> signature.
            this.fwMessageNrAdapter.toJson(jsonWriter, Long.valueOf(params.getFw_message_nr()));
            jsonWriter.endObject();
            return;
        }
        throw new NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.");
    }

    public String toString() {
        // 45 is 21 for the prefix, plus 23 for "Conv_SyncForward.Params", plus 1 for ')'.
        StringBuilder sb = new StringBuilder(45);
        sb.append("GeneratedJsonAdapter(");
        sb.append("Conv_SyncForward.Params");
        sb.append(')');
        String result = sb.toString();
        return result;
    }
}
