/*
 * Converts Message_EditSubject.Params to and from a JSON object keyed conversation_id, message_nr,
 * subject and from_message_nr. The shape is the same as the body-edit adapter, with subject in
 * place of message. The constructor resolves a field adapter for each key once. fromJson
 * dispatches on the key index, fills locals and ignores unknown keys. After the object closes, it
 * requires conversation_id and message_nr and leaves subject and from_message_nr nullable. toJson
 * emits the four keys in a fixed order.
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

public final class Message_EditSubject_ParamsJsonAdapter extends JsonAdapter<Message_EditSubject.Params> {
    /**
     * selectName returns the position of a key in this list, so index 0 is conversation_id, 1
     * message_nr, 2 subject and 3 from_message_nr; the branches in fromJson depend on that order.
     */
    private final JsonReader.Options options;

    private final JsonAdapter<String> conversationIdAdapter;

    /**
     * Resolved for the primitive long type, whereas from_message_nr uses the boxed Long adapter
     * and may stay null.
     */
    private final JsonAdapter<Long> messageNrAdapter;

    private final JsonAdapter<String> subjectAdapter;

    private final JsonAdapter<Long> fromMessageNrAdapter;

    public Message_EditSubject_ParamsJsonAdapter(Moshi moshi) {
        Intrinsics.checkNotNullParameter(moshi, "moshi");
        JsonReader.Options options = JsonReader.Options.of("conversation_id", "message_nr", "subject", "from_message_nr");
        Intrinsics.checkNotNullExpressionValue(options, "of(...)");
        this.options = options;
        JsonAdapter conversationIdAdapter = moshi.adapter(String.class, SetsKt.emptySet(), "conversation_id");
        Intrinsics.checkNotNullExpressionValue(conversationIdAdapter, "adapter(...)");
        this.conversationIdAdapter = conversationIdAdapter;
        JsonAdapter messageNrAdapter = moshi.adapter(Long.TYPE, SetsKt.emptySet(), "message_nr");
        Intrinsics.checkNotNullExpressionValue(messageNrAdapter, "adapter(...)");
        this.messageNrAdapter = messageNrAdapter;
        JsonAdapter subjectAdapter = moshi.adapter(String.class, SetsKt.emptySet(), "subject");
        Intrinsics.checkNotNullExpressionValue(subjectAdapter, "adapter(...)");
        this.subjectAdapter = subjectAdapter;
        JsonAdapter fromMessageNrAdapter = moshi.adapter(Long.class, SetsKt.emptySet(), "from_message_nr");
        Intrinsics.checkNotNullExpressionValue(fromMessageNrAdapter, "adapter(...)");
        this.fromMessageNrAdapter = fromMessageNrAdapter;
    }

    @Override
    public Message_EditSubject.Params fromJson(JsonReader jsonReader) throws IOException {
        Intrinsics.checkNotNullParameter(jsonReader, "reader");
        jsonReader.beginObject();
        String conversationId = null;
        Long messageNr = null;
        String subject = null;
        Long fromMessageNr = null;
        while (jsonReader.hasNext()) {
            int index = jsonReader.selectName(this.options);
            // Keys outside the table are dropped: skipName and then skipValue consume the pair so
            // the reader is positioned at the next key or the object end.
            if (index == -1) {
                jsonReader.skipName();
                jsonReader.skipValue();
            } else if (index != 0) {
                if (index == 1) {
                    // A later duplicate key replaces the earlier value, and a null result throws
                    // unexpectedNull at once for message_nr.
                    messageNr = this.messageNrAdapter.fromJson(jsonReader);
                    if (messageNr == null) {
                        JsonDataException exception = Util.unexpectedNull("message_nr", "message_nr", jsonReader);
                        Intrinsics.checkNotNullExpressionValue(exception, "unexpectedNull(...)");
                        throw exception;
                    }
                } else if (index == 2) {
                    // subject is stored without a null check, so JSON null, a missing key and an
                    // explicit value are all accepted.
                    subject = this.subjectAdapter.fromJson(jsonReader);
                    continue;
                } else if (index != 3) {
                    continue;
                } else {
                    fromMessageNr = this.fromMessageNrAdapter.fromJson(jsonReader);
                }
            } else {
                // conversation_id is rejected immediately when null; if the key never appears, the
                // missingProperty check after the loop reports it instead.
                conversationId = this.conversationIdAdapter.fromJson(jsonReader);
                if (conversationId == null) {
                    JsonDataException exception = Util.unexpectedNull("conversation_id", "conversation_id", jsonReader);
                    Intrinsics.checkNotNullExpressionValue(exception, "unexpectedNull(...)");
                    throw exception;
                }
            }
        }
        jsonReader.endObject();
        // Checked after endObject in a fixed order: with neither required key present the error
        // names conversation_id, and with only conversation_id present it names message_nr.
        if (conversationId == null) {
            JsonDataException exception = Util.missingProperty("conversation_id", "conversation_id", jsonReader);
            Intrinsics.checkNotNullExpressionValue(exception, "missingProperty(...)");
            throw exception;
        } else if (messageNr != null) {
            return new Message_EditSubject.Params(conversationId, messageNr, subject, fromMessageNr);
        } else {
            JsonDataException exception = Util.missingProperty("message_nr", "message_nr", jsonReader);
            Intrinsics.checkNotNullExpressionValue(exception, "missingProperty(...)");
            throw exception;
        }
    }

    @Override
    public void toJson(JsonWriter jsonWriter, Message_EditSubject.Params params) throws IOException {
        Intrinsics.checkNotNullParameter(jsonWriter, "writer");
        // Throws for a null Params before anything is written, so the writer is left untouched.
        Objects.requireNonNull(params, "value_ was null! Wrap in .nullSafe() to write nullable values.");
        jsonWriter.beginObject();
        // All four keys are written on every call, nullable ones included; whether a null value
        // appears in the output depends on the field adapters and the writer.
        jsonWriter.name("conversation_id");
        this.conversationIdAdapter.toJson(jsonWriter, params.getConversation_id());
        jsonWriter.name("message_nr");
        // The message number is passed through Long.valueOf because the field adapter is typed
        // JsonAdapter<Long>.
        this.messageNrAdapter.toJson(jsonWriter, Long.valueOf(params.getMessage_nr()));
        jsonWriter.name("subject");
        this.subjectAdapter.toJson(jsonWriter, params.getSubject());
        jsonWriter.name("from_message_nr");
        this.fromMessageNrAdapter.toJson(jsonWriter, params.getFrom_message_nr());
        jsonWriter.endObject();
    }

    @Override
    public String toString() {
        // Capacity 48 matches the result exactly: 21 characters for "GeneratedJsonAdapter(", 26
        // for "Message_EditSubject.Params" and 1 for ')'.
        String text = new StringBuilder(48).append("GeneratedJsonAdapter(").append("Message_EditSubject.Params")
                .append(')').toString();
        Intrinsics.checkNotNullExpressionValue(text, "StringBuilder(capacity).\u2026builderAction).toString()");
        return text;
    }
}
