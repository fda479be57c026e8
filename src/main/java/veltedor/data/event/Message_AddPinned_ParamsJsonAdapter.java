/*
 * Converts Message_AddPinned.Params to and from a JSON object keyed conversation_id, message,
 * subject, attachment_urls and from_message_nr. The constructor gets one delegate adapter per
 * value type from the given Moshi and builds the key table. fromJson matches incoming keys to that
 * table by index and builds Params once the object closes. toJson writes all five keys in table
 * order through the same delegates. Only conversation_id is required and non-null.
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

public final class Message_AddPinned_ParamsJsonAdapter extends JsonAdapter<Message_AddPinned.Params> {
    private final JsonAdapter<String> conversationIdAdapter;
    private final JsonAdapter<List<String>> attachmentUrlsAdapter;
    private final JsonAdapter<Long> fromMessageNrAdapter;
    /**
     * Key table for selectName: position 0 is conversation_id through position 4 from_message_nr,
     * and fromJson branches on exactly these positions, so reordering the names means renumbering
     * those branches.
     */
    private final JsonReader.Options options;
    /**
     * Serves both message and subject, since both are plain strings without qualifier annotations
     * and the code accepts null for either.
     */
    private final JsonAdapter<String> messageAdapter;

    public Message_AddPinned_ParamsJsonAdapter(Moshi moshi) {
        Intrinsics.checkNotNullParameter(moshi, "moshi");
        JsonReader.Options of = JsonReader.Options.of("conversation_id", "message", "subject", "attachment_urls", "from_message_nr");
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
    public Message_AddPinned.Params fromJson(JsonReader reader) throws IOException {
        Intrinsics.checkNotNullParameter(reader, "reader");
        reader.beginObject();
        // Each local stays null unless its key is seen, so after the loop null means absent or,
        // for the optional fields, explicit JSON null.
        String str = null;
        String str2 = null;
        String str3 = null;
        List<String> list = null;
        Long l = null;
        while (reader.hasNext()) {
            // selectName gives the key's index in options or -1 for an unknown name; a repeated
            // key overwrites the value stored earlier, so the last occurrence wins.
            int selectName = reader.selectName(this.options);
            if (selectName == -1) {
                // Unknown keys are consumed name and value together, so
                // {"conversation_id":"c1","extra":[1,2]} reads as if extra were not there.
                reader.skipName();
                reader.skipValue();
            } else if (selectName == 0) {
                str = this.conversationIdAdapter.fromJson(reader);
                // A present but null conversation_id fails at once, before the rest of the object
                // is read.
                if (str == null) {
                    JsonDataException unexpectedNull = Util.unexpectedNull("conversation_id", "conversation_id", reader);
                    Intrinsics.checkNotNullExpressionValue(unexpectedNull, "unexpectedNull(...)");
                    throw unexpectedNull;
                }
            } else if (selectName == 1) {
                str2 = this.messageAdapter.fromJson(reader);
            } else if (selectName == 2) {
                str3 = this.messageAdapter.fromJson(reader);
            } else if (selectName == 3) {
                list = this.attachmentUrlsAdapter.fromJson(reader);
            } else if (selectName == 4) {
                l = this.fromMessageNrAdapter.fromJson(reader);
            }
        }
        reader.endObject();
        if (str != null) {
            // Arguments are positional in Params' constructor order; {"conversation_id":"c1"}
            // alone yields Params("c1", null, null, null, null).
            return new Message_AddPinned.Params(str, str2, str3, list, l);
        }
        // Reached when no conversation_id key appeared at all, as in {}, and only after the
        // closing brace has been consumed.
        JsonDataException missingProperty = Util.missingProperty("conversation_id", "conversation_id", reader);
        Intrinsics.checkNotNullExpressionValue(missingProperty, "missingProperty(...)");
        throw missingProperty;
    }

    @Override
    // com.squareup.moshi.JsonAdapter
    public void toJson(JsonWriter writer, Message_AddPinned.Params params) throws IOException {
        Intrinsics.checkNotNullParameter(writer, "writer");
        // A null Params is not written as JSON null but raises the exception below; callers that
        // need null output wrap this adapter with nullSafe().
        if (params != null) {
            writer.beginObject();
            // Every key is written even when its value is null; whether that null reaches the
            // output is decided by the writer's serializeNulls setting.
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
            writer.endObject();
            return;
        }
        throw new NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.");
    }

    @Override
    public String toString() {
        // Capacity 46 is the exact result length: 21 characters of prefix, 24 of the type name and
        // one closing parenthesis.
        StringBuilder sb = new StringBuilder(46);
        sb.append("GeneratedJsonAdapter(");
        sb.append("Message_AddPinned.Params");
        sb.append(')');
        String sb2 = sb.toString();
        Intrinsics.checkNotNullExpressionValue(sb2, "StringBuilder(capacity).…builderAction).toString()");
        return sb2;
    }
}
