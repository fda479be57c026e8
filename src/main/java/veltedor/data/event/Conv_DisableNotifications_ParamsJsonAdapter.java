/*
 * Converts Conv_DisableNotifications.Params to and from a JSON object that has one field,
 * conversation_id, using Moshi. The constructor builds a name table and a String adapter once.
 * fromJson matches each incoming name against that table, passes a matching value to the String
 * adapter and skips every other entry. It then builds Params only when a non-null conversation_id
 * was read. toJson writes that single field back from getConversation_id(). The two final fields
 * are the only state, and both directions use them.
 */
package veltedor.data.event;

import com.squareup.moshi.JsonDataException;
import com.squareup.moshi.internal.Util;

import kotlin.jvm.internal.Intrinsics;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;

import java.io.IOException;

import kotlin.collections.SetsKt;

public final class Conv_DisableNotifications_ParamsJsonAdapter extends JsonAdapter<Conv_DisableNotifications.Params> {
    private final JsonReader.Options options;
    private final JsonAdapter<String> conversationIdAdapter;

    public Conv_DisableNotifications_ParamsJsonAdapter(Moshi moshi) {
        Intrinsics.checkNotNullParameter(moshi, "moshi");
        JsonReader.Options options = JsonReader.Options.of("conversation_id");
        Intrinsics.checkNotNullExpressionValue(options, "of(...)");
        this.options = options;
        JsonAdapter<String> adapter = moshi.adapter(String.class, SetsKt.emptySet(), "conversation_id");
        Intrinsics.checkNotNullExpressionValue(adapter, "adapter(...)");
        this.conversationIdAdapter = adapter;
    }

    @Override
    public Conv_DisableNotifications.Params fromJson(JsonReader reader) throws IOException {
        Intrinsics.checkNotNullParameter(reader, "reader");
        reader.beginObject();
        String conversationId = null;
        while (reader.hasNext()) {
            int index = reader.selectName(this.options);
            if (index != -1) {
                if (index != 0) {
                    continue;
                } else {
                    conversationId = this.conversationIdAdapter.fromJson(reader);
                    // An explicit JSON null is rejected at once, so {"conversation_id":null} fails
                    // here rather than at the missing-property check. A repeated key overwrites
                    // the earlier value: {"conversation_id":"a","conversation_id":"b"} yields "b".
                    if (conversationId == null) {
                        JsonDataException exception = Util.unexpectedNull("conversation_id", "conversation_id", reader);
                        Intrinsics.checkNotNullExpressionValue(exception, "unexpectedNull(...)");
                        throw exception;
                    }
                }
            } else {
                // unknown name: skip it and its value
                reader.skipName();
                // Both calls are needed. If only the name were skipped, the loop would next try to
                // read its value as a name.
                reader.skipValue();
            }
        }
        // The object is closed before the required-field check, so the closing brace is consumed
        // even when that check then throws.
        reader.endObject();
        if (conversationId != null) {
            return new Conv_DisableNotifications.Params(conversationId);
        }
        JsonDataException exception = Util.missingProperty("conversation_id", "conversation_id", reader);
        Intrinsics.checkNotNullExpressionValue(exception, "missingProperty(...)");
        throw exception;
    }

    @Override
    public void toJson(JsonWriter writer, Conv_DisableNotifications.Params value) throws IOException {
        Intrinsics.checkNotNullParameter(writer, "writer");
        if (value == null) {
            throw new NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.");
        }
        writer.beginObject();
        writer.name("conversation_id");
        this.conversationIdAdapter.toJson(writer, value.getConversation_id());
        writer.endObject();
    }

    @Override
    public String toString() {
        // Capacity 54 is the exact length of the result: 21 characters for the prefix, 32 for the
        // type name and 1 for the closing parenthesis.
        String sb = new StringBuilder(54).append("GeneratedJsonAdapter(").append("Conv_DisableNotifications.Params").append(')').toString();
        Intrinsics.checkNotNullExpressionValue(sb, "StringBuilder(capacity).\u2026builderAction).toString()");
        return sb;
    }
}
