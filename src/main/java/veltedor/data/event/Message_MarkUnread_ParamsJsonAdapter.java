/*
 * Converts a mark-unread request's parameters between a JSON object and Message_MarkUnread.Params.
 * conversation_id (string) and message_nr (long) are required. old_message_nr and from_message_nr
 * are optional longs. Delegate adapters and the key table are resolved once in the constructor and
 * reused by every fromJson and toJson call. Reading takes keys in any order, ignores unknown keys,
 * and throws JsonDataException when a required key is missing or null. Writing always emits the
 * four keys in table order.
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

public final class Message_MarkUnread_ParamsJsonAdapter extends JsonAdapter<Message_MarkUnread.Params> {
    private final JsonReader.Options options;
    private final JsonAdapter<String> stringAdapter;
    private final JsonAdapter<Long> longAdapter;
    /**
     * Shared by old_message_nr and from_message_nr. As the boxed Long adapter, it returns null for
     * a JSON null instead of failing.
     */
    private final JsonAdapter<Long> nullableLongAdapter;

    public Message_MarkUnread_ParamsJsonAdapter(Moshi moshi) {
        Intrinsics.checkNotNullParameter(moshi, "moshi");
        // Indices from selectName follow this order: 0 conversation_id, 1 message_nr, 2
        // old_message_nr, 3 from_message_nr.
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
     * Example: {"conversation_id":"c2","message_nr":10,"from_message_nr":8,"x":[1]} sets indices
     * 0, 1 and 3, skips x along with its array, and returns Params("c2", 10, null, 8). Duplicate
     * keys keep the last value read.
     */
    @Override // com.squareup.moshi.JsonAdapter
    public Message_MarkUnread.Params fromJson(JsonReader reader) throws IOException {
        Intrinsics.checkNotNullParameter(reader, "reader");
        reader.beginObject();
        // Null marks "not yet seen". Only the two required keys are checked for it after the loop.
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
                                fromMessageNr = this.nullableLongAdapter.fromJson(reader);
                            }
                        } else {
                            // No null check: old_message_nr may be null or missing without error.
                            oldMessageNr = this.nullableLongAdapter.fromJson(reader);
                        }
                    } else {
                        messageNr = this.longAdapter.fromJson(reader);
                        // A required key given as null fails immediately, with an error naming the
                        // key.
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
                // Name and value are both consumed, so nested unknown values cannot desynchronize
                // the loop.
                reader.skipName();
                reader.skipValue();
            }
        }
        reader.endObject();
        // Missing-key checks come after endObject, conversation_id first, so with both missing the
        // error names conversation_id.
        if (conversationId == null) {
            JsonDataException e = Util.missingProperty("conversation_id", "conversation_id", reader);
            Intrinsics.checkNotNullExpressionValue(e, "missingProperty(...)");
            throw e;
        }
        if (messageNr != null) {
            return new Message_MarkUnread.Params(conversationId, messageNr, oldMessageNr, fromMessageNr);
        }
        JsonDataException e = Util.missingProperty("message_nr", "message_nr", reader);
        Intrinsics.checkNotNullExpressionValue(e, "missingProperty(...)");
        throw e;
    }

    /**
     * Writes every key, including null optional ones. Whether a null pair appears in the output
     * depends on the writer's serialize-nulls setting. A null Params throws instead of being
     * written.
     */
    @Override // com.squareup.moshi.JsonAdapter
    public void toJson(JsonWriter writer, Message_MarkUnread.Params params) throws IOException {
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
        return "GeneratedJsonAdapter(" + "Message_MarkUnread.Params" + ')';
    }
}
