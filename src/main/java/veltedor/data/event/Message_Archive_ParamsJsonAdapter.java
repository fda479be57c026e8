/*
 * Converts Message_Archive.Params to and from a JSON object with the keys conversation_id,
 * message_nr and from_message_nr. fromJson rejects a JSON null for either of the first two as soon
 * as it is read. After the object closes, it requires both to have appeared, checking
 * conversation_id first; from_message_nr is optional. message_nr is a primitive long in Params, so
 * it is unboxed for construction and boxed again for writing.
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

public final class Message_Archive_ParamsJsonAdapter extends JsonAdapter<Message_Archive.Params> {
    private final JsonAdapter<String> conversationIdAdapter;
    /**
     * Boxed Long for from_message_nr, which the code lets be absent or null.
     */
    private final JsonAdapter<Long> fromMessageNrAdapter;
    /**
     * Key positions 0 to 2 that the branches in fromJson compare against.
     */
    private final JsonReader.Options options;
    /**
     * Obtained for the primitive long type to match message_nr in Params.
     */
    private final JsonAdapter<Long> messageNrAdapter;

    public Message_Archive_ParamsJsonAdapter(Moshi moshi) {
        Intrinsics.checkNotNullParameter(moshi, "moshi");
        JsonReader.Options of = JsonReader.Options.of("conversation_id", "message_nr", "from_message_nr");
        Intrinsics.checkNotNullExpressionValue(of, "of(...)");
        this.options = of;
        JsonAdapter<String> adapter = moshi.adapter(String.class, SetsKt.emptySet(), "conversation_id");
        Intrinsics.checkNotNullExpressionValue(adapter, "adapter(...)");
        this.conversationIdAdapter = adapter;
        JsonAdapter<Long> adapter2 = moshi.adapter(Long.TYPE, SetsKt.emptySet(), "message_nr");
        Intrinsics.checkNotNullExpressionValue(adapter2, "adapter(...)");
        this.messageNrAdapter = adapter2;
        JsonAdapter<Long> adapter3 = moshi.adapter(Long.class, SetsKt.emptySet(), "from_message_nr");
        Intrinsics.checkNotNullExpressionValue(adapter3, "adapter(...)");
        this.fromMessageNrAdapter = adapter3;
    }

    @Override
    // com.squareup.moshi.JsonAdapter
    public Message_Archive.Params fromJson(JsonReader reader) throws IOException {
        Intrinsics.checkNotNullParameter(reader, "reader");
        reader.beginObject();
        String str = null;
        // message_nr is collected as a boxed Long so that null can mark a key that never appeared.
        Long l = null;
        Long l2 = null;
        while (reader.hasNext()) {
            int selectName = reader.selectName(this.options);
            // Names outside the table return -1 and are skipped together with their value.
            if (selectName == -1) {
                reader.skipName();
                reader.skipValue();
            } else if (selectName != 0) {
                if (selectName != 1) {
                    if (selectName == 2) {
                        // Repeated keys overwrite, so the last from_message_nr wins.
                        l2 = this.fromMessageNrAdapter.fromJson(reader);
                    }
                } else {
                    l = this.messageNrAdapter.fromJson(reader);
                    if (l == null) {
                        JsonDataException unexpectedNull = Util.unexpectedNull("message_nr", "message_nr", reader);
                        Intrinsics.checkNotNullExpressionValue(unexpectedNull, "unexpectedNull(...)");
                        throw unexpectedNull;
                    }
                }
            } else {
                // A null conversation_id fails immediately, naming that field.
                str = this.conversationIdAdapter.fromJson(reader);
                if (str == null) {
                    JsonDataException unexpectedNull2 = Util.unexpectedNull("conversation_id", "conversation_id", reader);
                    Intrinsics.checkNotNullExpressionValue(unexpectedNull2, "unexpectedNull(...)");
                    throw unexpectedNull2;
                }
            }
        }
        reader.endObject();
        // With both keys absent, as in {}, conversation_id is reported because it is checked
        // first.
        if (str == null) {
            JsonDataException missingProperty = Util.missingProperty("conversation_id", "conversation_id", reader);
            Intrinsics.checkNotNullExpressionValue(missingProperty, "missingProperty(...)");
            throw missingProperty;
        } else if (l != null) {
            // {"conversation_id":"c1","message_nr":3} yields Params("c1", 3, null).
            return new Message_Archive.Params(str, l.longValue(), l2);
        } else {
            JsonDataException missingProperty2 = Util.missingProperty("message_nr", "message_nr", reader);
            Intrinsics.checkNotNullExpressionValue(missingProperty2, "missingProperty(...)");
            throw missingProperty2;
        }
    }

    @Override
    // com.squareup.moshi.JsonAdapter
    public void toJson(JsonWriter writer, Message_Archive.Params params) throws IOException {
        Intrinsics.checkNotNullParameter(writer, "writer");
        // A null Params is refused with the exception below; nullSafe() wrapping is needed to
        // write JSON null.
        if (params != null) {
            writer.beginObject();
            writer.name("conversation_id");
            this.conversationIdAdapter.toJson(writer, params.getConversation_id());
            writer.name("message_nr");
            // The primitive getter result is boxed for the long delegate.
            this.messageNrAdapter.toJson(writer, Long.valueOf(params.getMessage_nr()));
            writer.name("from_message_nr");
            this.fromMessageNrAdapter.toJson(writer, params.getFrom_message_nr());
            writer.endObject();
            return;
        }
        throw new NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.");
    }

    @Override
    public String toString() {
        // 44 is the exact final length: a 21-character prefix, 22 for the type name and one
        // parenthesis.
        StringBuilder sb = new StringBuilder(44);
        sb.append("GeneratedJsonAdapter(");
        sb.append("Message_Archive.Params");
        sb.append(')');
        String sb2 = sb.toString();
        Intrinsics.checkNotNullExpressionValue(sb2, "StringBuilder(capacity).…builderAction).toString()");
        return sb2;
    }
}
