/*
 * Converts Message_AddTodo.Params to and from a JSON object with the keys conversation_id,
 * message, subject, attachment_urls, assignee_ids and from_message_nr. At the top of each pass,
 * fromJson copies four of the optional values into snapshot locals. It then writes back all but
 * the one just read, and builds Params from the snapshots once hasNext reports the end. toJson
 * writes the six keys in table order. Only conversation_id is required and non-null.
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

public final class Message_AddTodo_ParamsJsonAdapter extends JsonAdapter<Message_AddTodo.Params> {
    private final JsonAdapter<String> conversationIdAdapter;
    /**
     * Serves both attachment_urls and assignee_ids, each a list of strings the code lets be null.
     */
    private final JsonAdapter<List<String>> attachmentUrlsAdapter;
    private final JsonAdapter<Long> fromMessageNrAdapter;
    private final JsonReader.Options options;
    /**
     * Shared by message and subject.
     */
    private final JsonAdapter<String> messageAdapter;

    public Message_AddTodo_ParamsJsonAdapter(Moshi moshi) {
        Intrinsics.checkNotNullParameter(moshi, "moshi");
        // Positions 0 to 5 here are the case labels in fromJson; assignee_ids at 4 sits before
        // from_message_nr at 5.
        JsonReader.Options of = JsonReader.Options.of("conversation_id", "message", "subject", "attachment_urls", "assignee_ids", "from_message_nr");
        Intrinsics.checkNotNullExpressionValue(of, "of(...)");
        this.options = of;
        JsonAdapter<String> adapter = moshi.adapter(String.class, SetsKt.emptySet(), "conversation_id");
        Intrinsics.checkNotNullExpressionValue(adapter, "adapter(...)");
        this.conversationIdAdapter = adapter;
        JsonAdapter<String> adapter2 = moshi.adapter(String.class, SetsKt.emptySet(), "message");
        Intrinsics.checkNotNullExpressionValue(adapter2, "adapter(...)");
        this.messageAdapter = adapter2;
        JsonAdapter<List<String>> adapter3 = moshi.adapter(Types.newParameterizedType(List.class, String.class), SetsKt.emptySet(), "attachment_urls");
        Intrinsics.checkNotNullExpressionValue(adapter3, "adapter(...)");
        this.attachmentUrlsAdapter = adapter3;
        JsonAdapter<Long> adapter4 = moshi.adapter(Long.class, SetsKt.emptySet(), "from_message_nr");
        Intrinsics.checkNotNullExpressionValue(adapter4, "adapter(...)");
        this.fromMessageNrAdapter = adapter4;
    }

    @Override
    // com.squareup.moshi.JsonAdapter
    public Message_AddTodo.Params fromJson(JsonReader reader) throws IOException {
        Intrinsics.checkNotNullParameter(reader, "reader");
        reader.beginObject();
        String str = null;
        String str2 = null;
        String str3 = null;
        List<String> list = null;
        List<String> list2 = null;
        Long l = null;
        // Each pass first copies the current optional values into message, subject, attachmentUrls
        // and assigneeIds, then either handles one key or finishes.
        while (true) {
            String message = str2;
            String subject = str3;
            List<String> attachmentUrls = list;
            List<String> assigneeIds = list2;
            // The else arm is where the loop ends, by returning Params or throwing.
            if (reader.hasNext()) {
                switch (reader.selectName(this.options)) {
                    case -1:
                        // Unknown keys are skipped name and value together, leaving the reader at
                        // the next key.
                        reader.skipName();
                        reader.skipValue();
                        // Each case restores every snapshot except the field it just read, so
                        // values from earlier passes survive into the next one.
                        list = attachmentUrls;
                        list2 = assigneeIds;
                        str2 = message;
                        str3 = subject;
                        break;
                    case 0:
                        str = this.conversationIdAdapter.fromJson(reader);
                        if (str == null) {
                            JsonDataException unexpectedNull = Util.unexpectedNull("conversation_id", "conversation_id", reader);
                            Intrinsics.checkNotNullExpressionValue(unexpectedNull, "unexpectedNull(...)");
                            throw unexpectedNull;
                        }
                        list = attachmentUrls;
                        list2 = assigneeIds;
                        str2 = message;
                        str3 = subject;
                        break;
                    case 1:
                        // Here str2 takes the new value and the other three snapshots are copied
                        // back; str and l are never snapshotted, so they carry over unchanged.
                        str2 = this.messageAdapter.fromJson(reader);
                        list = attachmentUrls;
                        list2 = assigneeIds;
                        str3 = subject;
                        break;
                    case 2:
                        str3 = this.messageAdapter.fromJson(reader);
                        list = attachmentUrls;
                        list2 = assigneeIds;
                        str2 = message;
                        break;
                    case 3:
                        list = this.attachmentUrlsAdapter.fromJson(reader);
                        list2 = assigneeIds;
                        str2 = message;
                        str3 = subject;
                        break;
                    case 4:
                        // assignee_ids reuses the list delegate and lands in list2, keeping it
                        // apart from attachment_urls in list.
                        list2 = this.attachmentUrlsAdapter.fromJson(reader);
                        list = attachmentUrls;
                        str2 = message;
                        str3 = subject;
                        break;
                    case 5:
                        // A repeated key overwrites the earlier value in every case, so the last
                        // occurrence wins.
                        l = this.fromMessageNrAdapter.fromJson(reader);
                        list = attachmentUrls;
                        list2 = assigneeIds;
                        str2 = message;
                        str3 = subject;
                        break;
                    default:
                        list = attachmentUrls;
                        list2 = assigneeIds;
                        str2 = message;
                        str3 = subject;
                        break;
                }
            } else {
                // The closing brace is consumed before the required check, so a missing
                // conversation_id is reported only after the whole object is read.
                reader.endObject();
                if (str != null) {
                    // Snapshots from this last pass hold the final values;
                    // {"conversation_id":"c1","assignee_ids":["a"]} yields Params("c1", null,
                    // null, null, ["a"], null).
                    return new Message_AddTodo.Params(str, message, subject, attachmentUrls, assigneeIds, l);
                }
                // Reached for input without any conversation_id key, such as {"message":"m"}.
                JsonDataException missingProperty = Util.missingProperty("conversation_id", "conversation_id", reader);
                Intrinsics.checkNotNullExpressionValue(missingProperty, "missingProperty(...)");
                throw missingProperty;
            }
        }
    }

    @Override
    // com.squareup.moshi.JsonAdapter
    public void toJson(JsonWriter writer, Message_AddTodo.Params params) throws IOException {
        Intrinsics.checkNotNullParameter(writer, "writer");
        // A null Params throws below rather than writing JSON null; wrap with nullSafe() to permit
        // it.
        if (params != null) {
            writer.beginObject();
            writer.name("conversation_id");
            this.conversationIdAdapter.toJson(writer, params.getConversation_id());
            writer.name("message");
            this.messageAdapter.toJson(writer, params.getMessage());
            writer.name("subject");
            this.messageAdapter.toJson(writer, params.getSubject());
            writer.name("attachment_urls");
            this.attachmentUrlsAdapter.toJson(writer, params.getAttachment_urls());
            // Written between attachment_urls and from_message_nr, matching the key table; null
            // list values are emitted or dropped per the writer's serializeNulls setting.
            writer.name("assignee_ids");
            this.attachmentUrlsAdapter.toJson(writer, params.getAssignee_ids());
            writer.name("from_message_nr");
            this.fromMessageNrAdapter.toJson(writer, params.getFrom_message_nr());
            writer.endObject();
            return;
        }
        throw new NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.");
    }

    @Override
    public String toString() {
        // 44 equals the final length: 21 prefix characters, 22 for the type name and one
        // parenthesis.
        StringBuilder sb = new StringBuilder(44);
        sb.append("GeneratedJsonAdapter(");
        sb.append("Message_AddTodo.Params");
        sb.append(')');
        String sb2 = sb.toString();
        Intrinsics.checkNotNullExpressionValue(sb2, "StringBuilder(capacity).…builderAction).toString()");
        return sb2;
    }
}
