/*
 * Encodes and decodes Conv_EndWriting.Params as a JSON object whose only field is conversation_id,
 * using Moshi. A name table and String adapter are built once in the constructor and shared by
 * fromJson and toJson. Reading accepts other keys by skipping them but needs a non-null
 * conversation_id. Writing always emits exactly that one key.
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

public final class Conv_EndWriting_ParamsJsonAdapter extends JsonAdapter<Conv_EndWriting.Params> {
    private final JsonReader.Options options;
    /**
     * Moshi's String adapter for the id, looked up with an empty qualifier set.
     */
    private final JsonAdapter<String> conversationIdAdapter;

    public Conv_EndWriting_ParamsJsonAdapter(Moshi moshi) {
        Intrinsics.checkNotNullParameter(moshi, "moshi");
        JsonReader.Options options = JsonReader.Options.of("conversation_id");
        Intrinsics.checkNotNullExpressionValue(options, "of(...)");
        this.options = options;
        JsonAdapter<String> adapter = moshi.adapter(String.class, SetsKt.emptySet(), "conversation_id");
        Intrinsics.checkNotNullExpressionValue(adapter, "adapter(...)");
        this.conversationIdAdapter = adapter;
    }

    @Override
    public Conv_EndWriting.Params fromJson(JsonReader reader) throws IOException {
        Intrinsics.checkNotNullParameter(reader, "reader");
        reader.beginObject();
        // Null here after the loop can only mean the name was absent, because a null value throws
        // inside the loop.
        String conversationId = null;
        while (reader.hasNext()) {
            int index = reader.selectName(this.options);
            if (index != -1) {
                if (index != 0) {
                    continue;
                } else {
                    conversationId = this.conversationIdAdapter.fromJson(reader);
                    // Rejects {"conversation_id":null} at the point of reading and names the field
                    // in the error.
                    if (conversationId == null) {
                        JsonDataException exception = Util.unexpectedNull("conversation_id", "conversation_id", reader);
                        Intrinsics.checkNotNullExpressionValue(exception, "unexpectedNull(...)");
                        throw exception;
                    }
                }
            } else {
                // unknown name: skip it and its value
                reader.skipName();
                // Skips the whole value, nested objects or arrays included, so the reader stays
                // positioned at the next name.
                reader.skipValue();
            }
        }
        // Closing the object first means the reader has passed the closing brace even when the
        // required-field check below throws.
        reader.endObject();
        if (conversationId != null) {
            return new Conv_EndWriting.Params(conversationId);
        }
        JsonDataException exception = Util.missingProperty("conversation_id", "conversation_id", reader);
        Intrinsics.checkNotNullExpressionValue(exception, "missingProperty(...)");
        throw exception;
    }

    @Override
    public void toJson(JsonWriter writer, Conv_EndWriting.Params value) throws IOException {
        Intrinsics.checkNotNullParameter(writer, "writer");
        // Null input throws rather than producing JSON null; the message points callers to
        // nullSafe().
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
        // Capacity 44 is exact: 21 prefix characters, 22 for Conv_EndWriting.Params and 1 for the
        // parenthesis.
        String sb = new StringBuilder(44).append("GeneratedJsonAdapter(").append("Conv_EndWriting.Params").append(')').toString();
        Intrinsics.checkNotNullExpressionValue(sb, "StringBuilder(capacity).\u2026builderAction).toString()");
        return sb;
    }
}
