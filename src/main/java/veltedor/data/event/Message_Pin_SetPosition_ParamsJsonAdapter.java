/*
 * Converts a pin-reposition request's parameters between a JSON object and
 * Message_Pin_SetPosition.Params. Three keys are required and non-null: conversation_id as a
 * string, and message_nr and prev_message_nr as longs. from_message_nr is an optional long. The
 * constructor resolves the key table and delegate adapters once, and both directions reuse them.
 * fromJson collects values in any key order, skips unknown keys, and after the object ends checks
 * the required values in a fixed sequence. toJson writes all four keys.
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

public final class Message_Pin_SetPosition_ParamsJsonAdapter extends JsonAdapter<Message_Pin_SetPosition.Params> {
    private final JsonReader.Options options;
    private final JsonAdapter<String> stringAdapter;
    /**
     * Primitive long adapter, shared by the two required numbers message_nr and prev_message_nr.
     */
    private final JsonAdapter<Long> longAdapter;
    /**
     * Boxed Long adapter used only for from_message_nr. It lets a JSON null through as null.
     */
    private final JsonAdapter<Long> nullableLongAdapter;

    public Message_Pin_SetPosition_ParamsJsonAdapter(Moshi moshi) {
        Intrinsics.checkNotNullParameter(moshi, "moshi");
        // Array order gives the indices: 0 conversation_id, 1 message_nr, 2 prev_message_nr, 3
        // from_message_nr; other names give -1.
        JsonReader.Options options = JsonReader.Options.of(new String[]{"conversation_id", "message_nr", "prev_message_nr", "from_message_nr"});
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
     * Example: {"conversation_id":"c1","message_nr":5,"prev_message_nr":4} fills indices 0, 1 and
     * 2 and returns Params("c1", 5, 4, null). Dropping prev_message_nr instead ends in a
     * missing-property error for prev_message_nr. Repeated keys keep the last value.
     */
    @Override // com.squareup.moshi.JsonAdapter
    public Message_Pin_SetPosition.Params fromJson(JsonReader reader) throws IOException {
        Intrinsics.checkNotNullParameter(reader, "reader");
        reader.beginObject();
        // All start as null, meaning "not seen". The three required ones are checked for it after
        // endObject.
        Long messageNr = null;
        Long prevMessageNr = null;
        String conversationId = null;
        Long fromMessageNr = null;
        while (reader.hasNext()) {
            int index = reader.selectName(this.options);
            if (index != -1) {
                if (index != 0) {
                    if (index != 1) {
                        if (index != 2) {
                            if (index == 3) {
                                // Only from_message_nr may stay null, whether it is absent or an
                                // explicit null.
                                fromMessageNr = this.nullableLongAdapter.fromJson(reader);
                            }
                        } else {
                            // prev_message_nr uses the same non-null rule as message_nr, so a JSON
                            // null fails here with an error naming prev_message_nr.
                            prevMessageNr = this.longAdapter.fromJson(reader);
                            if (prevMessageNr == null) {
                                JsonDataException e = Util.unexpectedNull("prev_message_nr", "prev_message_nr", reader);
                                Intrinsics.checkNotNullExpressionValue(e, "unexpectedNull(...)");
                                throw e;
                            }
                        }
                    } else {
                        messageNr = this.longAdapter.fromJson(reader);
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
                // Consuming both the name and the value of an unknown key keeps the next
                // selectName on a name.
                reader.skipName();
                reader.skipValue();
            }
        }
        reader.endObject();
        // Required keys are checked in the order conversation_id, message_nr, prev_message_nr. The
        // first one missing is the one reported, so an empty object reports conversation_id.
        if (conversationId == null) {
            JsonDataException e = Util.missingProperty("conversation_id", "conversation_id", reader);
            Intrinsics.checkNotNullExpressionValue(e, "missingProperty(...)");
            throw e;
        }
        if (messageNr == null) {
            JsonDataException e = Util.missingProperty("message_nr", "message_nr", reader);
            Intrinsics.checkNotNullExpressionValue(e, "missingProperty(...)");
            throw e;
        }
        // Unboxed only after the null check above, so this conversion cannot meet a null.
        long messageNrValue = messageNr;
        if (prevMessageNr != null) {
            return new Message_Pin_SetPosition.Params(conversationId, messageNrValue, prevMessageNr, fromMessageNr);
        }
        // Only reached when prev_message_nr never appeared, since a null value was already
        // rejected inside the loop.
        JsonDataException e = Util.missingProperty("prev_message_nr", "prev_message_nr", reader);
        Intrinsics.checkNotNullExpressionValue(e, "missingProperty(...)");
        throw e;
    }

    /**
     * Writes all four keys in table order. prev_message_nr goes through the primitive adapter, and
     * a null from_message_nr through the boxed one as JSON null. A null Params is refused.
     */
    @Override // com.squareup.moshi.JsonAdapter
    public void toJson(JsonWriter writer, Message_Pin_SetPosition.Params params) throws IOException {
        Intrinsics.checkNotNullParameter(writer, "writer");
        if (params == null) {
            throw new NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.");
        }
        writer.beginObject();
        writer.name("conversation_id");
        this.stringAdapter.toJson(writer, params.getConversation_id());
        writer.name("message_nr");
        this.longAdapter.toJson(writer, params.getMessage_nr());
        writer.name("prev_message_nr");
        this.longAdapter.toJson(writer, params.getPrev_message_nr());
        writer.name("from_message_nr");
        this.nullableLongAdapter.toJson(writer, params.getFrom_message_nr());
        writer.endObject();
    }

    public String toString() {
        return "GeneratedJsonAdapter(" + "Message_Pin_SetPosition.Params" + ')';
    }
}
