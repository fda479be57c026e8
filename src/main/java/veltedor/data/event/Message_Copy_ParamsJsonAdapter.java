/*
 * Converts Message_Copy.Params to and from a JSON object with the keys conversation_id,
 * copy_conversation_id, copy_message_nr and from_message_nr. fromJson rejects a JSON null for any
 * of the first three as soon as it is read. Once the object closes, it requires all three to have
 * appeared, checking them in that order; from_message_nr is optional. toJson writes the four keys
 * in the same order, boxing the primitive copy_message_nr.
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

public final class Message_Copy_ParamsJsonAdapter extends JsonAdapter<Message_Copy.Params> {
    /**
     * Serves both conversation_id and copy_conversation_id, the two string fields.
     */
    private final JsonAdapter<String> conversationIdAdapter;
    /**
     * Built for the primitive long type, as copy_message_nr is a non-null long in Params.
     */
    private final JsonAdapter<Long> copyMessageNrAdapter;
    private final JsonAdapter<Long> fromMessageNrAdapter;
    /**
     * Positions 0 to 3 here are the indices fromJson branches on.
     */
    private final JsonReader.Options options;

    public Message_Copy_ParamsJsonAdapter(Moshi moshi) {
        Intrinsics.checkNotNullParameter(moshi, "moshi");
        JsonReader.Options of = JsonReader.Options.of("conversation_id", "copy_conversation_id", "copy_message_nr", "from_message_nr");
        Intrinsics.checkNotNullExpressionValue(of, "of(...)");
        this.options = of;
        JsonAdapter<String> adapter = moshi.adapter(String.class, SetsKt.emptySet(), "conversation_id");
        Intrinsics.checkNotNullExpressionValue(adapter, "adapter(...)");
        this.conversationIdAdapter = adapter;
        JsonAdapter<Long> adapter2 = moshi.adapter(Long.TYPE, SetsKt.emptySet(), "copy_message_nr");
        Intrinsics.checkNotNullExpressionValue(adapter2, "adapter(...)");
        this.copyMessageNrAdapter = adapter2;
        JsonAdapter<Long> adapter3 = moshi.adapter(Long.class, SetsKt.emptySet(), "from_message_nr");
        Intrinsics.checkNotNullExpressionValue(adapter3, "adapter(...)");
        this.fromMessageNrAdapter = adapter3;
    }

    @Override
    // com.squareup.moshi.JsonAdapter
    public Message_Copy.Params fromJson(JsonReader reader) throws IOException {
        Intrinsics.checkNotNullParameter(reader, "reader");
        reader.beginObject();
        // l holds copy_message_nr, str conversation_id, str2 copy_conversation_id and l2
        // from_message_nr; each stays null until its key is read.
        Long l = null;
        String str = null;
        String str2 = null;
        Long l2 = null;
        while (reader.hasNext()) {
            int selectName = reader.selectName(this.options);
            // An index of -1 means a name outside the table; its name and value are skipped so the
            // next key can be read.
            if (selectName == -1) {
                reader.skipName();
                reader.skipValue();
            } else if (selectName != 0) {
                if (selectName != 1) {
                    if (selectName != 2) {
                        if (selectName == 3) {
                            l2 = this.fromMessageNrAdapter.fromJson(reader);
                        }
                    } else {
                        // Read as a boxed Long so that null can still mark a missing key after the
                        // loop.
                        l = this.copyMessageNrAdapter.fromJson(reader);
                        if (l == null) {
                            JsonDataException unexpectedNull = Util.unexpectedNull("copy_message_nr", "copy_message_nr", reader);
                            Intrinsics.checkNotNullExpressionValue(unexpectedNull, "unexpectedNull(...)");
                            throw unexpectedNull;
                        }
                    }
                } else {
                    // copy_conversation_id goes through the same String delegate as
                    // conversation_id and fails on null under its own name.
                    str2 = this.conversationIdAdapter.fromJson(reader);
                    if (str2 == null) {
                        JsonDataException unexpectedNull2 = Util.unexpectedNull("copy_conversation_id", "copy_conversation_id", reader);
                        Intrinsics.checkNotNullExpressionValue(unexpectedNull2, "unexpectedNull(...)");
                        throw unexpectedNull2;
                    }
                }
            } else {
                str = this.conversationIdAdapter.fromJson(reader);
                if (str == null) {
                    JsonDataException unexpectedNull3 = Util.unexpectedNull("conversation_id", "conversation_id", reader);
                    Intrinsics.checkNotNullExpressionValue(unexpectedNull3, "unexpectedNull(...)");
                    throw unexpectedNull3;
                }
            }
        }
        reader.endObject();
        // Fixed check order: {"copy_message_nr":2} reports conversation_id, and
        // {"conversation_id":"a","copy_message_nr":2} reports copy_conversation_id.
        if (str == null) {
            JsonDataException missingProperty = Util.missingProperty("conversation_id", "conversation_id", reader);
            Intrinsics.checkNotNullExpressionValue(missingProperty, "missingProperty(...)");
            throw missingProperty;
        } else if (str2 == null) {
            JsonDataException missingProperty2 = Util.missingProperty("copy_conversation_id", "copy_conversation_id", reader);
            Intrinsics.checkNotNullExpressionValue(missingProperty2, "missingProperty(...)");
            throw missingProperty2;
        } else if (l != null) {
            // {"conversation_id":"a","copy_conversation_id":"b","copy_message_nr":2} yields
            // Params("a", "b", 2, null); a repeated key would have kept its last value.
            return new Message_Copy.Params(str, str2, l.longValue(), l2);
        } else {
            // Reached when both conversation ids are present but copy_message_nr never appeared.
            JsonDataException missingProperty3 = Util.missingProperty("copy_message_nr", "copy_message_nr", reader);
            Intrinsics.checkNotNullExpressionValue(missingProperty3, "missingProperty(...)");
            throw missingProperty3;
        }
    }

    @Override
    // com.squareup.moshi.JsonAdapter
    public void toJson(JsonWriter writer, Message_Copy.Params params) throws IOException {
        Intrinsics.checkNotNullParameter(writer, "writer");
        // A null Params throws below instead of writing JSON null; nullSafe() wrapping permits
        // that.
        if (params != null) {
            writer.beginObject();
            writer.name("conversation_id");
            this.conversationIdAdapter.toJson(writer, params.getConversation_id());
            writer.name("copy_conversation_id");
            this.conversationIdAdapter.toJson(writer, params.getCopy_conversation_id());
            writer.name("copy_message_nr");
            this.copyMessageNrAdapter.toJson(writer, Long.valueOf(params.getCopy_message_nr()));
            writer.name("from_message_nr");
            // from_message_nr may be null; whether it then appears in the output depends on the
            // writer's serializeNulls setting.
            this.fromMessageNrAdapter.toJson(writer, params.getFrom_message_nr());
            writer.endObject();
            return;
        }
        throw new NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.");
    }

    @Override
    public String toString() {
        // 41 is the exact final length: 21 prefix characters, 19 for the type name and one
        // parenthesis.
        StringBuilder sb = new StringBuilder(41);
        sb.append("GeneratedJsonAdapter(");
        sb.append("Message_Copy.Params");
        sb.append(')');
        String sb2 = sb.toString();
        Intrinsics.checkNotNullExpressionValue(sb2, "StringBuilder(capacity).…builderAction).toString()");
        return sb2;
    }
}
