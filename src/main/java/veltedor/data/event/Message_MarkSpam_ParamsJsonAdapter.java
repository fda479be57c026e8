/*
 * Converts a mark-spam request's parameters between a JSON object and Message_MarkSpam.Params.
 * conversation_id (string) and message_nr (long) must be present and non-null. from_message_nr is
 * an optional long. The constructor resolves the key table and three delegate adapters once, and
 * fromJson and toJson reuse them on each call. Reading drops unknown keys and lets a repeated key
 * overwrite the earlier value. Writing emits the three keys in a fixed order.
 */
package veltedor.data.event;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonDataException;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.internal.Util;

import java.io.IOException;

import kotlin.collections.SetsKt;
import kotlin.jvm.internal.Intrinsics;

public final class Message_MarkSpam_ParamsJsonAdapter extends JsonAdapter<Message_MarkSpam.Params> {
    private final JsonReader.Options options;
    private final JsonAdapter<String> stringAdapter;
    private final JsonAdapter<Long> longAdapter;
    /**
     * This boxed Long adapter is used only for from_message_nr and accepts JSON null, while
     * longAdapter is the primitive form used for the required number.
     */
    private final JsonAdapter<Long> nullableLongAdapter;

    public Message_MarkSpam_ParamsJsonAdapter(Moshi moshi) {
        Intrinsics.checkNotNullParameter(moshi, "moshi");
        // Array order gives the selectName indices: 0 conversation_id, 1 message_nr, 2
        // from_message_nr; any other name yields -1.
        JsonReader.Options options = JsonReader.Options.of(new String[]{"conversation_id", "message_nr", "from_message_nr"});
        Intrinsics.checkNotNullExpressionValue(options, "of(...)");
        this.options = options;
        JsonAdapter stringAdapter = moshi.adapter(String.class, SetsKt.emptySet(), "conversation_id");
        Intrinsics.checkNotNullExpressionValue(stringAdapter, "adapter(...)");
        this.stringAdapter = stringAdapter;
        JsonAdapter longAdapter = moshi.adapter(Long.TYPE, SetsKt.emptySet(), "message_nr");
        Intrinsics.checkNotNullExpressionValue(longAdapter, "adapter(...)");
        this.longAdapter = longAdapter;
        JsonAdapter nullableLongAdapter = moshi.adapter(Long.class, SetsKt.emptySet(), "from_message_nr");
        Intrinsics.checkNotNullExpressionValue(nullableLongAdapter, "adapter(...)");
        this.nullableLongAdapter = nullableLongAdapter;
    }

    /**
     * Example: {"message_nr":3,"conversation_id":"c9","from_message_nr":1} sets index 1, then 0,
     * then 2, and returns Params("c9", 3, 1). Leaving out from_message_nr would give Params("c9",
     * 3, null).
     */
    @Override // com.squareup.moshi.JsonAdapter
    public Message_MarkSpam.Params fromJson(JsonReader reader) throws IOException {
        Intrinsics.checkNotNullParameter(reader, "reader");
        reader.beginObject();
        String conversationId = null;
        Long messageNr = null;
        Long fromMessageNr = null;
        while (reader.hasNext()) {
            int index = reader.selectName(this.options);
            if (index != -1) {
                if (index != 0) {
                    if (index != 1) {
                        if (index == 2) {
                            // Absent and explicit null are not told apart: both leave
                            // fromMessageNr null.
                            fromMessageNr = this.nullableLongAdapter.fromJson(reader);
                        }
                    } else {
                        messageNr = this.longAdapter.fromJson(reader);
                        // A null message_nr is rejected as soon as it is read, with an error
                        // naming the key.
                        if (messageNr == null) {
                            JsonDataException e = Util.unexpectedNull("message_nr", "message_nr", reader);
                            Intrinsics.checkNotNullExpressionValue(e, "unexpectedNull(...)");
                            throw e;
                        }
                    }
                } else {
                    String parsedConversationId = this.stringAdapter.fromJson(reader);
                    if (parsedConversationId == null) {
                        JsonDataException e = Util.unexpectedNull("conversation_id", "conversation_id", reader);
                        Intrinsics.checkNotNullExpressionValue(e, "unexpectedNull(...)");
                        throw e;
                    }
                    conversationId = parsedConversationId;
                }
            } else {
                // Skipping both name and value keeps the reader on a name boundary for the next
                // loop pass.
                reader.skipName();
                reader.skipValue();
            }
        }
        reader.endObject();
        // Checked after endObject, conversation_id first, so when both required keys are missing
        // the error names conversation_id.
        if (conversationId == null) {
            JsonDataException e = Util.missingProperty("conversation_id", "conversation_id", reader);
            Intrinsics.checkNotNullExpressionValue(e, "missingProperty(...)");
            throw e;
        }
        if (messageNr != null) {
            return new Message_MarkSpam.Params(conversationId, messageNr, fromMessageNr);
        }
        // Only reached when message_nr never appeared, because a null value was already rejected
        // inside the loop.
        JsonDataException e = Util.missingProperty("message_nr", "message_nr", reader);
        Intrinsics.checkNotNullExpressionValue(e, "missingProperty(...)");
        throw e;
    }

    @Override // com.squareup.moshi.JsonAdapter
    public void toJson(JsonWriter writer, Message_MarkSpam.Params params) throws IOException {
        Intrinsics.checkNotNullParameter(writer, "writer");
        // Null input is refused here; wrap with nullSafe() if Params itself may be null.
        if (params == null) {
            throw new NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.");
        }
        writer.beginObject();
        writer.name("conversation_id");
        this.stringAdapter.toJson(writer, params.getConversation_id());
        writer.name("message_nr");
        this.longAdapter.toJson(writer, params.getMessage_nr());
        writer.name("from_message_nr");
        this.nullableLongAdapter.toJson(writer, params.getFrom_message_nr());
        writer.endObject();
    }

    public String toString() {
        return "GeneratedJsonAdapter(" + "Message_MarkSpam.Params" + ')';
    }
}
