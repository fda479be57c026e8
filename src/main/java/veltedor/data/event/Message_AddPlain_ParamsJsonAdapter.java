/*
 * Converts Message_AddPlain.Params to and from a JSON object with six keys: conversation_id,
 * message, subject, attachment_urls, from_message_nr and reply_to_message_nr. The constructor
 * builds the delegate adapters and the key table once. fromJson dispatches each key by its table
 * index through a switch and builds Params after the object closes. toJson writes the six keys
 * back in the same order. Only conversation_id is required and must not be null; the rest may be
 * absent or null.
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

public final class Message_AddPlain_ParamsJsonAdapter extends JsonAdapter<Message_AddPlain.Params> {
    private final JsonAdapter<String> conversationIdAdapter;
    private final JsonAdapter<List<String>> attachmentUrlsAdapter;
    /**
     * Used for both from_message_nr and reply_to_message_nr, as both are boxed Long values the
     * code allows to be null.
     */
    private final JsonAdapter<Long> fromMessageNrAdapter;
    private final JsonReader.Options options;
    /**
     * Shared by message and subject; neither value is checked for null.
     */
    private final JsonAdapter<String> messageAdapter;

    public Message_AddPlain_ParamsJsonAdapter(Moshi moshi) {
        Intrinsics.checkNotNullParameter(moshi, "moshi");
        // The case labels in fromJson are these positions, 0 for conversation_id up to 5 for
        // reply_to_message_nr; adding or reordering a name shifts them.
        JsonReader.Options of = JsonReader.Options.of("conversation_id", "message", "subject", "attachment_urls", "from_message_nr", "reply_to_message_nr");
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
    public Message_AddPlain.Params fromJson(JsonReader reader) throws IOException {
        Intrinsics.checkNotNullParameter(reader, "reader");
        reader.beginObject();
        String str = null;
        String str2 = null;
        String str3 = null;
        List<String> list = null;
        Long l = null;
        // Holds reply_to_message_nr, kept apart from l so the two numbers land in separate
        // constructor arguments.
        Long l2 = null;
        while (reader.hasNext()) {
            switch (reader.selectName(this.options)) {
                // -1 marks a name outside the table; skipping name and value keeps the reader at
                // the next key, so an unknown nested object is passed over whole.
                case -1:
                    reader.skipName();
                    reader.skipValue();
                    break;
                case 0:
                    str = this.conversationIdAdapter.fromJson(reader);
                    // A JSON null for conversation_id is rejected at once, while later keys remain
                    // unread.
                    if (str == null) {
                        JsonDataException unexpectedNull = Util.unexpectedNull("conversation_id", "conversation_id", reader);
                        Intrinsics.checkNotNullExpressionValue(unexpectedNull, "unexpectedNull(...)");
                        throw unexpectedNull;
                    }
                    break;
                case 1:
                    str2 = this.messageAdapter.fromJson(reader);
                    break;
                case 2:
                    str3 = this.messageAdapter.fromJson(reader);
                    break;
                case 3:
                    list = this.attachmentUrlsAdapter.fromJson(reader);
                    break;
                case 4:
                    l = this.fromMessageNrAdapter.fromJson(reader);
                    break;
                case 5:
                    // Same delegate as case 4, but the value goes to l2; both cases overwrite on a
                    // repeated key, so the last occurrence wins.
                    l2 = this.fromMessageNrAdapter.fromJson(reader);
                    break;
                default:
                    break;
            }
        }
        reader.endObject();
        // Checked after endObject, so the whole object is consumed before a missing
        // conversation_id is reported.
        if (str != null) {
            // {"conversation_id":"c1","reply_to_message_nr":7} yields Params("c1", null, null,
            // null, null, 7).
            return new Message_AddPlain.Params(str, str2, str3, list, l, l2);
        }
        JsonDataException missingProperty = Util.missingProperty("conversation_id", "conversation_id", reader);
        Intrinsics.checkNotNullExpressionValue(missingProperty, "missingProperty(...)");
        throw missingProperty;
    }

    @Override
    // com.squareup.moshi.JsonAdapter
    public void toJson(JsonWriter writer, Message_AddPlain.Params params) throws IOException {
        Intrinsics.checkNotNullParameter(writer, "writer");
        // A null Params raises the exception below instead of writing JSON null; wrap the adapter
        // with nullSafe() to allow it.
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
            writer.name("from_message_nr");
            this.fromMessageNrAdapter.toJson(writer, params.getFrom_message_nr());
            // Written last, after from_message_nr, mirroring the table order; a null here is
            // emitted or dropped per the writer's serializeNulls setting.
            writer.name("reply_to_message_nr");
            this.fromMessageNrAdapter.toJson(writer, params.getReply_to_message_nr());
            writer.endObject();
            return;
        }
        throw new NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.");
    }

    @Override
    public String toString() {
        // 45 equals the final length: a 21-character prefix, the 23-character type name and the
        // closing parenthesis.
        StringBuilder sb = new StringBuilder(45);
        sb.append("GeneratedJsonAdapter(");
        sb.append("Message_AddPlain.Params");
        sb.append(')');
        String sb2 = sb.toString();
        Intrinsics.checkNotNullExpressionValue(sb2, "StringBuilder(capacity).…builderAction).toString()");
        return sb2;
    }
}
