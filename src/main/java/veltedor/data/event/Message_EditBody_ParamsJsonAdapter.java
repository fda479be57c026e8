/*
 * Converts Message_EditBody.Params to and from a JSON object with the keys conversation_id,
 * message_nr, message and from_message_nr. The constructor looks up one Moshi adapter per field
 * and stores them, with the key table, in final fields that fromJson and toJson share. fromJson
 * collects values in locals while it walks the keys and skips any key it does not know. It builds
 * Params only after the object is closed. conversation_id and message_nr must be present and
 * non-null, while message and from_message_nr may be absent or null.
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

public final class Message_EditBody_ParamsJsonAdapter extends JsonAdapter<Message_EditBody.Params> {
    /**
     * Key table for selectName; its order fixes the indexes fromJson tests: 0 conversation_id, 1
     * message_nr, 2 message, 3 from_message_nr, so reordering these names means changing every
     * index test.
     */
    private final JsonReader.Options options;

    private final JsonAdapter<String> conversationIdAdapter;

    /**
     * Looked up for Long.TYPE, the primitive long type, unlike the boxed Long used for
     * from_message_nr.
     */
    private final JsonAdapter<Long> messageNrAdapter;

    private final JsonAdapter<String> messageAdapter;

    private final JsonAdapter<Long> fromMessageNrAdapter;

    public Message_EditBody_ParamsJsonAdapter(Moshi moshi) {
        Intrinsics.checkNotNullParameter(moshi, "moshi");
        JsonReader.Options options = JsonReader.Options.of("conversation_id", "message_nr", "message", "from_message_nr");
        Intrinsics.checkNotNullExpressionValue(options, "of(...)");
        this.options = options;
        JsonAdapter conversationIdAdapter = moshi.adapter(String.class, SetsKt.emptySet(), "conversation_id");
        Intrinsics.checkNotNullExpressionValue(conversationIdAdapter, "adapter(...)");
        this.conversationIdAdapter = conversationIdAdapter;
        JsonAdapter messageNrAdapter = moshi.adapter(Long.TYPE, SetsKt.emptySet(), "message_nr");
        Intrinsics.checkNotNullExpressionValue(messageNrAdapter, "adapter(...)");
        this.messageNrAdapter = messageNrAdapter;
        JsonAdapter messageAdapter = moshi.adapter(String.class, SetsKt.emptySet(), "message");
        Intrinsics.checkNotNullExpressionValue(messageAdapter, "adapter(...)");
        this.messageAdapter = messageAdapter;
        JsonAdapter fromMessageNrAdapter = moshi.adapter(Long.class, SetsKt.emptySet(), "from_message_nr");
        Intrinsics.checkNotNullExpressionValue(fromMessageNrAdapter, "adapter(...)");
        this.fromMessageNrAdapter = fromMessageNrAdapter;
    }

    @Override
    public Message_EditBody.Params fromJson(JsonReader jsonReader) throws IOException {
        Intrinsics.checkNotNullParameter(jsonReader, "reader");
        jsonReader.beginObject();
        String conversationId = null;
        Long messageNr = null;
        String message = null;
        Long fromMessageNr = null;
        while (jsonReader.hasNext()) {
            int index = jsonReader.selectName(this.options);
            // selectName gives -1 for a key not in options; both the name and its whole value,
            // nested content included, are consumed so the next selectName starts at the following
            // key.
            if (index == -1) {
                jsonReader.skipName();
                jsonReader.skipValue();
            } else if (index != 0) {
                if (index == 1) {
                    // A repeated key overwrites the earlier value; a null result fails at once
                    // with unexpectedNull naming message_nr.
                    messageNr = this.messageNrAdapter.fromJson(jsonReader);
                    if (messageNr == null) {
                        JsonDataException exception = Util.unexpectedNull("message_nr", "message_nr", jsonReader);
                        Intrinsics.checkNotNullExpressionValue(exception, "unexpectedNull(...)");
                        throw exception;
                    }
                } else if (index == 2) {
                    // Optional field: an explicit JSON null and a missing key both leave message
                    // null, so no check follows.
                    message = this.messageAdapter.fromJson(jsonReader);
                    continue;
                } else if (index != 3) {
                    continue;
                } else {
                    fromMessageNr = this.fromMessageNrAdapter.fromJson(jsonReader);
                }
            } else {
                // A null value fails here at once, while a key that never appears is caught only
                // after endObject.
                conversationId = this.conversationIdAdapter.fromJson(jsonReader);
                if (conversationId == null) {
                    JsonDataException exception = Util.unexpectedNull("conversation_id", "conversation_id", jsonReader);
                    Intrinsics.checkNotNullExpressionValue(exception, "unexpectedNull(...)");
                    throw exception;
                }
            }
        }
        jsonReader.endObject();
        // Required keys are checked in this order, so an empty object reports conversation_id as
        // missing, and an object holding only conversation_id reports message_nr.
        if (conversationId == null) {
            JsonDataException exception = Util.missingProperty("conversation_id", "conversation_id", jsonReader);
            Intrinsics.checkNotNullExpressionValue(exception, "missingProperty(...)");
            throw exception;
        } else if (messageNr != null) {
            return new Message_EditBody.Params(conversationId, messageNr, message, fromMessageNr);
        } else {
            JsonDataException exception = Util.missingProperty("message_nr", "message_nr", jsonReader);
            Intrinsics.checkNotNullExpressionValue(exception, "missingProperty(...)");
            throw exception;
        }
    }

    @Override
    public void toJson(JsonWriter jsonWriter, Message_EditBody.Params params) throws IOException {
        Intrinsics.checkNotNullParameter(jsonWriter, "writer");
        // A null Params fails here with this message; callers that need null support must wrap the
        // adapter with nullSafe().
        Objects.requireNonNull(params, "value_ was null! Wrap in .nullSafe() to write nullable values.");
        jsonWriter.beginObject();
        // Every call writes all four keys in this order, whether or not message and
        // from_message_nr are null; how a null is emitted is left to those field adapters and the
        // writer.
        jsonWriter.name("conversation_id");
        this.conversationIdAdapter.toJson(jsonWriter, params.getConversation_id());
        jsonWriter.name("message_nr");
        this.messageNrAdapter.toJson(jsonWriter, Long.valueOf(params.getMessage_nr()));
        jsonWriter.name("message");
        this.messageAdapter.toJson(jsonWriter, params.getMessage());
        jsonWriter.name("from_message_nr");
        this.fromMessageNrAdapter.toJson(jsonWriter, params.getFrom_message_nr());
        jsonWriter.endObject();
    }

    @Override
    public String toString() {
        // Capacity 45 is the exact result length: 21 characters for "GeneratedJsonAdapter(", 23
        // for "Message_EditBody.Params" and 1 for the closing parenthesis.
        String text = new StringBuilder(45).append("GeneratedJsonAdapter(").append("Message_EditBody.Params").append(')')
                .toString();
        Intrinsics.checkNotNullExpressionValue(text, "StringBuilder(capacity).\u2026builderAction).toString()");
        return text;
    }
}
