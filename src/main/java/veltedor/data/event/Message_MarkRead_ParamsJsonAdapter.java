/*
 * Converts the parameters of a mark-read request between a JSON object and
 * Message_MarkRead.Params. conversation_id (string) and message_nr (long) are required.
 * old_message_nr and from_message_nr are optional longs that may be absent or null. The key table
 * and delegate adapters are looked up once in the constructor and shared by every later fromJson
 * and toJson call. Reading accepts keys in any order and skips unknown ones. Writing always emits
 * all four keys in table order.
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

public final class Message_MarkRead_ParamsJsonAdapter extends JsonAdapter<Message_MarkRead.Params> {
    private final JsonReader.Options options;
    private final JsonAdapter<String> stringAdapter;
    private final JsonAdapter<Long> longAdapter;
    /**
     * One boxed Long adapter serves both optional keys. Unlike the primitive long adapter, it
     * passes a JSON null through as a Java null.
     */
    private final JsonAdapter<Long> nullableLongAdapter;

    public Message_MarkRead_ParamsJsonAdapter(Moshi moshi) {
        Intrinsics.checkNotNullParameter(moshi, "moshi");
        // Positions here are the indices the branches in fromJson test: 0 conversation_id, 1
        // message_nr, 2 old_message_nr, 3 from_message_nr.
        JsonReader.Options options = JsonReader.Options.of(new String[]{"conversation_id", "message_nr", "old_message_nr", "from_message_nr"});
        Intrinsics.checkNotNullExpressionValue(options, "of(...)");
        this.options = options;
        JsonAdapter stringAdapter = moshi.adapter(String.class, SetsKt.emptySet(), "conversation_id");
        Intrinsics.checkNotNullExpressionValue(stringAdapter, "adapter(...)");
        this.stringAdapter = stringAdapter;
        JsonAdapter longAdapter = moshi.adapter(Long.TYPE, SetsKt.emptySet(), "message_nr");
        Intrinsics.checkNotNullExpressionValue(longAdapter, "adapter(...)");
        this.longAdapter = longAdapter;
        JsonAdapter nullableLongAdapter = moshi.adapter(Long.class, SetsKt.emptySet(), "old_message_nr");
        Intrinsics.checkNotNullExpressionValue(nullableLongAdapter, "adapter(...)");
        this.nullableLongAdapter = nullableLongAdapter;
    }

    /**
     * Example: {"conversation_id":"c1","message_nr":7,"old_message_nr":null} fills index 0, then
     * 1, then 2 with null, and returns Params("c1", 7, null, null). A repeated key replaces the
     * earlier value, even when the later value is null.
     */
    @Override // com.squareup.moshi.JsonAdapter
    public Message_MarkRead.Params fromJson(JsonReader reader) throws IOException {
        Intrinsics.checkNotNullParameter(reader, "reader");
        reader.beginObject();
        // All four start as null. For the two required keys, null after the loop means the key was
        // never seen.
        Long messageNr = null;
        String conversationId = null;
        Long oldMessageNr = null;
        Long fromMessageNr = null;
        while (reader.hasNext()) {
            int index = reader.selectName(this.options);
            if (index != -1) {
                if (index != 0) {
                    if (index != 1) {
                        if (index != 2) {
                            if (index == 3) {
                                // No null check here: an explicit null and an absent key both
                                // leave fromMessageNr null.
                                fromMessageNr = this.nullableLongAdapter.fromJson(reader);
                            }
                        } else {
                            oldMessageNr = this.nullableLongAdapter.fromJson(reader);
                        }
                    } else {
                        messageNr = this.longAdapter.fromJson(reader);
                        // A null for a required key fails at once with a JsonDataException naming
                        // the key, rather than waiting for the end of the object.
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
                // Unknown keys are consumed name and value together, so the loop stays aligned on
                // the next name.
                reader.skipName();
                reader.skipValue();
            }
        }
        reader.endObject();
        // conversation_id is checked before message_nr, so an object lacking both reports
        // conversation_id.
        if (conversationId == null) {
            JsonDataException e = Util.missingProperty("conversation_id", "conversation_id", reader);
            Intrinsics.checkNotNullExpressionValue(e, "missingProperty(...)");
            throw e;
        }
        // Reaching this point means both required values are non-null. The two optional ones may
        // still be null.
        if (messageNr != null) {
            return new Message_MarkRead.Params(conversationId, messageNr, oldMessageNr, fromMessageNr);
        }
        JsonDataException e = Util.missingProperty("message_nr", "message_nr", reader);
        Intrinsics.checkNotNullExpressionValue(e, "missingProperty(...)");
        throw e;
    }

    /**
     * Writes all four keys. Null optional values go through the boxed adapter as JSON null, which
     * the writer drops together with its name unless it is set to serialize nulls. A null Params
     * is refused instead of written.
     */
    @Override // com.squareup.moshi.JsonAdapter
    public void toJson(JsonWriter writer, Message_MarkRead.Params params) throws IOException {
        Intrinsics.checkNotNullParameter(writer, "writer");
        if (params == null) {
            throw new NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.");
        }
        writer.beginObject();
        writer.name("conversation_id");
        this.stringAdapter.toJson(writer, params.getConversation_id());
        writer.name("message_nr");
        this.longAdapter.toJson(writer, params.getMessage_nr());
        writer.name("old_message_nr");
        this.nullableLongAdapter.toJson(writer, params.getOld_message_nr());
        writer.name("from_message_nr");
        this.nullableLongAdapter.toJson(writer, params.getFrom_message_nr());
        writer.endObject();
    }

    public String toString() {
        return "GeneratedJsonAdapter(" + "Message_MarkRead.Params" + ')';
    }
}
