/*
 * Converts Message_EndEditing.Params to and from a JSON object holding conversation_id and
 * message_nr. The constructor resolves a String adapter and a primitive long adapter once for
 * fromJson and toJson to share. fromJson skips unknown keys and requires both fields to be present
 * and non-null. toJson writes the two keys in a fixed order.
 */
package veltedor.data.event;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonDataException;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.internal.Util;

import java.io.IOException;
import java.util.Objects;

import kotlin.collections.SetsKt;
import kotlin.jvm.internal.Intrinsics;

public final class Message_EndEditing_ParamsJsonAdapter extends JsonAdapter<Message_EndEditing.Params> {
    /**
     * selectName maps conversation_id to 0 and message_nr to 1; any other key gets -1.
     */
    private final JsonReader.Options options;

    private final JsonAdapter<String> conversationIdAdapter;

    private final JsonAdapter<Long> messageNrAdapter;

    public Message_EndEditing_ParamsJsonAdapter(Moshi moshi) {
        Intrinsics.checkNotNullParameter(moshi, "moshi");
        JsonReader.Options options = JsonReader.Options.of("conversation_id", "message_nr");
        Intrinsics.checkNotNullExpressionValue(options, "of(...)");
        this.options = options;
        JsonAdapter conversationIdAdapter = moshi.adapter(String.class, SetsKt.emptySet(), "conversation_id");
        Intrinsics.checkNotNullExpressionValue(conversationIdAdapter, "adapter(...)");
        this.conversationIdAdapter = conversationIdAdapter;
        JsonAdapter messageNrAdapter = moshi.adapter(Long.TYPE, SetsKt.emptySet(), "message_nr");
        Intrinsics.checkNotNullExpressionValue(messageNrAdapter, "adapter(...)");
        this.messageNrAdapter = messageNrAdapter;
    }

    @Override
    public Message_EndEditing.Params fromJson(JsonReader jsonReader) throws IOException {
        Intrinsics.checkNotNullParameter(jsonReader, "reader");
        jsonReader.beginObject();
        String conversationId = null;
        Long messageNr = null;
        while (jsonReader.hasNext()) {
            int index = jsonReader.selectName(this.options);
            // An unlisted key is consumed with its whole value so the loop resumes at the next
            // key.
            if (index == -1) {
                jsonReader.skipName();
                jsonReader.skipValue();
            } else if (index != 0) {
                if (index == 1) {
                    // A repeated key replaces the earlier number; a null result throws
                    // unexpectedNull immediately.
                    messageNr = this.messageNrAdapter.fromJson(jsonReader);
                    if (messageNr == null) {
                        JsonDataException exception = Util.unexpectedNull("message_nr", "message_nr", jsonReader);
                        Intrinsics.checkNotNullExpressionValue(exception, "unexpectedNull(...)");
                        throw exception;
                    }
                }
            } else {
                // A null conversation_id fails at once; a key that never appears is caught by the
                // check after endObject.
                conversationId = this.conversationIdAdapter.fromJson(jsonReader);
                if (conversationId == null) {
                    JsonDataException exception = Util.unexpectedNull("conversation_id", "conversation_id", jsonReader);
                    Intrinsics.checkNotNullExpressionValue(exception, "unexpectedNull(...)");
                    throw exception;
                }
            }
        }
        jsonReader.endObject();
        // conversation_id is checked first, so an empty object reports conversation_id missing and
        // an object with only conversation_id reports message_nr.
        if (conversationId == null) {
            JsonDataException exception = Util.missingProperty("conversation_id", "conversation_id", jsonReader);
            Intrinsics.checkNotNullExpressionValue(exception, "missingProperty(...)");
            throw exception;
        } else if (messageNr != null) {
            return new Message_EndEditing.Params(conversationId, messageNr);
        } else {
            JsonDataException exception = Util.missingProperty("message_nr", "message_nr", jsonReader);
            Intrinsics.checkNotNullExpressionValue(exception, "missingProperty(...)");
            throw exception;
        }
    }

    @Override
    public void toJson(JsonWriter jsonWriter, Message_EndEditing.Params params) throws IOException {
        Intrinsics.checkNotNullParameter(jsonWriter, "writer");
        // Rejects a null Params before writing anything; nullable use requires nullSafe().
        Objects.requireNonNull(params, "value_ was null! Wrap in .nullSafe() to write nullable values.");
        jsonWriter.beginObject();
        // Both keys are always written, in table order.
        jsonWriter.name("conversation_id");
        this.conversationIdAdapter.toJson(jsonWriter, params.getConversation_id());
        jsonWriter.name("message_nr");
        this.messageNrAdapter.toJson(jsonWriter, Long.valueOf(params.getMessage_nr()));
        jsonWriter.endObject();
    }

    @Override
    public String toString() {
        // Capacity 47 is the exact length: 21 for "GeneratedJsonAdapter(", 25 for
        // "Message_EndEditing.Params" and 1 for ')'.
        String text = new StringBuilder(47).append("GeneratedJsonAdapter(").append("Message_EndEditing.Params").append(')')
                .toString();
        Intrinsics.checkNotNullExpressionValue(text, "StringBuilder(capacity).\u2026builderAction).toString()");
        return text;
    }
}
