/*
 * Converts Message_AddReaction.Params to and from a JSON object with the keys conversation_id,
 * message_nr, reaction and from_message_nr. fromJson rejects a JSON null for conversation_id,
 * message_nr or reaction as soon as it is read. After the object closes, it checks that each of
 * the three appeared, in that order. message_nr is a primitive long in Params, so it is unboxed
 * for construction and boxed for writing; only from_message_nr is optional.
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

public final class Message_AddReaction_ParamsJsonAdapter extends JsonAdapter<Message_AddReaction.Params> {
    /**
     * Also reads and writes reaction, which is likewise a String.
     */
    private final JsonAdapter<String> conversationIdAdapter;
    private final JsonAdapter<Long> fromMessageNrAdapter;
    private final JsonReader.Options options;
    /**
     * Built for the primitive long type, matching message_nr's non-null long in Params.
     */
    private final JsonAdapter<Long> messageNrAdapter;

    public Message_AddReaction_ParamsJsonAdapter(Moshi moshi) {
        Intrinsics.checkNotNullParameter(moshi, "moshi");
        // Indices 0 to 3 here drive the branches in fromJson.
        JsonReader.Options of = JsonReader.Options.of("conversation_id", "message_nr", "reaction", "from_message_nr");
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
    public Message_AddReaction.Params fromJson(JsonReader reader) throws IOException {
        Intrinsics.checkNotNullParameter(reader, "reader");
        reader.beginObject();
        // l collects message_nr, str conversation_id, str2 reaction and l2 from_message_nr; null
        // after the loop means the key was never seen.
        Long l = null;
        String str = null;
        String str2 = null;
        Long l2 = null;
        while (reader.hasNext()) {
            int selectName = reader.selectName(this.options);
            if (selectName == -1) {
                reader.skipName();
                reader.skipValue();
            } else if (selectName != 0) {
                if (selectName != 1) {
                    if (selectName == 2) {
                        // reaction is read through the String delegate, and a null value fails
                        // here under its own field name.
                        str2 = this.conversationIdAdapter.fromJson(reader);
                        if (str2 == null) {
                            JsonDataException unexpectedNull = Util.unexpectedNull("reaction", "reaction", reader);
                            Intrinsics.checkNotNullExpressionValue(unexpectedNull, "unexpectedNull(...)");
                            throw unexpectedNull;
                        }
                    } else if (selectName == 3) {
                        l2 = this.fromMessageNrAdapter.fromJson(reader);
                    }
                } else {
                    // Kept as a boxed Long so that null can still mean the key is missing when the
                    // loop ends.
                    l = this.messageNrAdapter.fromJson(reader);
                    if (l == null) {
                        JsonDataException unexpectedNull2 = Util.unexpectedNull("message_nr", "message_nr", reader);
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
        // The required checks run in a fixed order, so {"reaction":"x"} reports conversation_id,
        // and {"conversation_id":"c1","reaction":"x"} reports message_nr.
        if (str == null) {
            JsonDataException missingProperty = Util.missingProperty("conversation_id", "conversation_id", reader);
            Intrinsics.checkNotNullExpressionValue(missingProperty, "missingProperty(...)");
            throw missingProperty;
        } else if (l == null) {
            JsonDataException missingProperty2 = Util.missingProperty("message_nr", "message_nr", reader);
            Intrinsics.checkNotNullExpressionValue(missingProperty2, "missingProperty(...)");
            throw missingProperty2;
        } else {
            long longValue = l.longValue();
            if (str2 != null) {
                // {"conversation_id":"c1","message_nr":5,"reaction":"x"} yields Params("c1", 5,
                // "x", null).
                return new Message_AddReaction.Params(str, longValue, str2, l2);
            }
            // Only reached once conversation_id and message_nr are both known to be present.
            JsonDataException missingProperty3 = Util.missingProperty("reaction", "reaction", reader);
            Intrinsics.checkNotNullExpressionValue(missingProperty3, "missingProperty(...)");
            throw missingProperty3;
        }
    }

    @Override
    // com.squareup.moshi.JsonAdapter
    public void toJson(JsonWriter writer, Message_AddReaction.Params params) throws IOException {
        Intrinsics.checkNotNullParameter(writer, "writer");
        // A null Params throws below; nullSafe() wrapping is needed to write JSON null.
        if (params != null) {
            writer.beginObject();
            writer.name("conversation_id");
            this.conversationIdAdapter.toJson(writer, params.getConversation_id());
            writer.name("message_nr");
            // The primitive message_nr is boxed so the long delegate can write it.
            this.messageNrAdapter.toJson(writer, Long.valueOf(params.getMessage_nr()));
            writer.name("reaction");
            // reaction goes through the same String delegate as conversation_id.
            this.conversationIdAdapter.toJson(writer, params.getReaction());
            writer.name("from_message_nr");
            this.fromMessageNrAdapter.toJson(writer, params.getFrom_message_nr());
            writer.endObject();
            return;
        }
        throw new NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.");
    }

    @Override
    public String toString() {
        // 48 is the exact final length: 21 prefix characters, 26 for the type name and one for the
        // parenthesis.
        StringBuilder sb = new StringBuilder(48);
        sb.append("GeneratedJsonAdapter(");
        sb.append("Message_AddReaction.Params");
        sb.append(')');
        String sb2 = sb.toString();
        Intrinsics.checkNotNullExpressionValue(sb2, "StringBuilder(capacity).…builderAction).toString()");
        return sb2;
    }
}
