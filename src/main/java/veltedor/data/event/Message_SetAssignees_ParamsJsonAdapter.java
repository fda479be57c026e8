/*
 * Converts a set-assignees request's parameters between a JSON object and
 * Message_SetAssignees.Params. conversation_id (string) and message_nr (long) must be present and
 * non-null. assignee_ids, a list of strings, and from_message_nr, a long, may both be absent or
 * null. The constructor resolves the key table and four delegate adapters once, and every fromJson
 * and toJson call reuses them. Reading skips unknown keys and keeps the last value of a repeated
 * key. Writing emits all four keys in a fixed order.
 */
package veltedor.data.event;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonDataException;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.Types;
import com.squareup.moshi.internal.Util;

import java.io.IOException;
import java.util.List;

import kotlin.collections.SetsKt;
import kotlin.jvm.internal.Intrinsics;

public final class Message_SetAssignees_ParamsJsonAdapter extends JsonAdapter<Message_SetAssignees.Params> {
    private final JsonReader.Options options;
    /**
     * Built in the constructor from a parameterized List<String> type, so Moshi supplies an
     * adapter that reads a JSON array of strings.
     */
    private final JsonAdapter<List<String>> listAdapter;
    private final JsonAdapter<Long> longAdapter;
    private final JsonAdapter<Long> nullableLongAdapter;
    private final JsonAdapter<String> stringAdapter;

    public Message_SetAssignees_ParamsJsonAdapter(Moshi moshi) {
        Intrinsics.checkNotNullParameter(moshi, "moshi");
        // selectName indices follow this order: 0 conversation_id, 1 message_nr, 2 assignee_ids, 3
        // from_message_nr.
        JsonReader.Options options = JsonReader.Options.of(new String[]{"conversation_id", "message_nr", "assignee_ids", "from_message_nr"});
        Intrinsics.checkNotNullExpressionValue(options, "of(...)");
        this.options = options;
        JsonAdapter stringAdapter = moshi.adapter(String.class, SetsKt.emptySet(), "conversation_id");
        Intrinsics.checkNotNullExpressionValue(stringAdapter, "adapter(...)");
        this.stringAdapter = stringAdapter;
        JsonAdapter longAdapter = moshi.adapter(Long.TYPE, SetsKt.emptySet(), "message_nr");
        Intrinsics.checkNotNullExpressionValue(longAdapter, "adapter(...)");
        this.longAdapter = longAdapter;
        // Types.newParameterizedType keeps the String element type, which a plain List.class
        // lookup would lose.
        JsonAdapter listAdapter = moshi.adapter(Types.newParameterizedType(List.class, String.class), SetsKt.emptySet(), "assignee_ids");
        Intrinsics.checkNotNullExpressionValue(listAdapter, "adapter(...)");
        this.listAdapter = listAdapter;
        JsonAdapter nullableLongAdapter = moshi.adapter(Long.class, SetsKt.emptySet(), "from_message_nr");
        Intrinsics.checkNotNullExpressionValue(nullableLongAdapter, "adapter(...)");
        this.nullableLongAdapter = nullableLongAdapter;
    }

    /**
     * Example: {"conversation_id":"c3","message_nr":12,"assignee_ids":["a","b"]} returns
     * Params("c3", 12, ["a","b"], null). Without assignee_ids the list argument is null, not an
     * empty list.
     */
    @Override // com.squareup.moshi.JsonAdapter
    public Message_SetAssignees.Params fromJson(JsonReader reader) throws IOException {
        Intrinsics.checkNotNullParameter(reader, "reader");
        reader.beginObject();
        // Null here means "not read yet". Only conversation_id and message_nr are checked for it
        // after the loop.
        Long messageNr = null;
        String conversationId = null;
        List<String> assigneeIds = null;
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
                            // No null check: a JSON null or a missing key leaves assigneeIds null,
                            // and that null is passed to Params unchanged.
                            assigneeIds = this.listAdapter.fromJson(reader);
                        }
                    } else {
                        messageNr = this.longAdapter.fromJson(reader);
                        // A required key given as null fails immediately, with a JsonDataException
                        // naming it.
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
                // The unknown key's name and its full value are both consumed, keeping the reader
                // aligned on the next name.
                reader.skipName();
                reader.skipValue();
            }
        }
        reader.endObject();
        // Checked after endObject, conversation_id before message_nr, so with both missing the
        // error names conversation_id.
        if (conversationId == null) {
            JsonDataException e = Util.missingProperty("conversation_id", "conversation_id", reader);
            Intrinsics.checkNotNullExpressionValue(e, "missingProperty(...)");
            throw e;
        }
        // Reaching this return means both required values are non-null. The list and
        // from_message_nr may still be null.
        if (messageNr != null) {
            return new Message_SetAssignees.Params(conversationId, messageNr, assigneeIds, fromMessageNr);
        }
        JsonDataException e = Util.missingProperty("message_nr", "message_nr", reader);
        Intrinsics.checkNotNullExpressionValue(e, "missingProperty(...)");
        throw e;
    }

    /**
     * Writes the four keys in table order. A null list or from_message_nr is handed to its adapter
     * as JSON null, and the writer's serialize-nulls setting decides whether that pair is kept. A
     * null Params throws instead.
     */
    @Override // com.squareup.moshi.JsonAdapter
    public void toJson(JsonWriter writer, Message_SetAssignees.Params params) throws IOException {
        Intrinsics.checkNotNullParameter(writer, "writer");
        if (params == null) {
            throw new NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.");
        }
        writer.beginObject();
        writer.name("conversation_id");
        this.stringAdapter.toJson(writer, params.getConversation_id());
        writer.name("message_nr");
        this.longAdapter.toJson(writer, params.getMessage_nr());
        writer.name("assignee_ids");
        this.listAdapter.toJson(writer, params.getAssignee_ids());
        writer.name("from_message_nr");
        this.nullableLongAdapter.toJson(writer, params.getFrom_message_nr());
        writer.endObject();
    }

    public String toString() {
        return "GeneratedJsonAdapter(" + "Message_SetAssignees.Params" + ')';
    }
}
