/*
 * Serializes Conv_SetUnmanaged.Params, which carries one required string, to and from a JSON
 * object whose only recognized key is conversation_id, using a String adapter taken from Moshi.
 * fromJson ignores any other key and fails unless conversation_id holds a non-null string; toJson
 * writes an object with just that key.
 */
package veltedor.data.event;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonDataException;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.internal.Util;

import java.io.IOException;
import java.util.Objects;

import kotlin.collections.SetsKt;
import kotlin.jvm.internal.Intrinsics;

public final class Conv_SetUnmanaged_ParamsJsonAdapter extends JsonAdapter<Conv_SetUnmanaged.Params> {
    /**
     * With a one-name table, selectName can only yield 0 or -1.
     */
    private final JsonReader.Options options;

    private final JsonAdapter<String> conversationIdAdapter;

    public Conv_SetUnmanaged_ParamsJsonAdapter(Moshi moshi) {
        Intrinsics.checkNotNullParameter(moshi, "moshi");
        JsonReader.Options options = JsonReader.Options.of("conversation_id");
        Intrinsics.checkNotNullExpressionValue(options, "of(...)");
        this.options = options;
        JsonAdapter<String> conversationIdAdapter = moshi.adapter(String.class, SetsKt.emptySet(), "conversation_id");
        Intrinsics.checkNotNullExpressionValue(conversationIdAdapter, "adapter(...)");
        this.conversationIdAdapter = conversationIdAdapter;
    }

    /**
     * A repeated conversation_id keeps the last value; JSON null or absence throws
     * JsonDataException.
     */
    @Override
    public Conv_SetUnmanaged.Params fromJson(JsonReader reader) throws IOException {
        Intrinsics.checkNotNullParameter(reader, "reader");
        reader.beginObject();
        String conversationId = null;
        while (reader.hasNext()) {
            int index = reader.selectName(this.options);
            if (index != -1) {
                // A match stores the value and null-checks it in the same condition.
                if (index == 0 && (conversationId = this.conversationIdAdapter.fromJson(reader)) == null) {
                    JsonDataException exception = Util.unexpectedNull("conversation_id", "conversation_id", reader);
                    Intrinsics.checkNotNullExpressionValue(exception, "unexpectedNull(...)");
                    throw exception;
                }
            } else {
                // The unmatched name is still unread after selectName, so the name and its value,
                // nested content included, are both skipped.
                reader.skipName();
                reader.skipValue();
            }
        }
        reader.endObject();
        // For example, {"conversation_id":"c1","x":1} yields Params("c1"), while {"x":1} throws a
        // missing-property error.
        if (conversationId != null) {
            return new Conv_SetUnmanaged.Params(conversationId);
        }
        JsonDataException exception = Util.missingProperty("conversation_id", "conversation_id", reader);
        Intrinsics.checkNotNullExpressionValue(exception, "missingProperty(...)");
        throw exception;
    }

    /**
     * Produces {"conversation_id":...} with the value written by the String adapter.
     */
    @Override
    public void toJson(JsonWriter writer, Conv_SetUnmanaged.Params params) throws IOException {
        Intrinsics.checkNotNullParameter(writer, "writer");
        // Null input throws NullPointerException; JSON null output needs the adapter to be wrapped
        // with nullSafe().
        Objects.requireNonNull(params, "value_ was null! Wrap in .nullSafe() to write nullable values.");
        writer.beginObject();
        writer.name("conversation_id");
        this.conversationIdAdapter.toJson(writer, params.getConversation_id());
        writer.endObject();
    }

    @Override
    public String toString() {
        // 46 is the exact length: 20 for GeneratedJsonAdapter, 2 for the parentheses and 24 for
        // Conv_SetUnmanaged.Params.
        StringBuilder sb = new StringBuilder(46);
        sb.append("GeneratedJsonAdapter");
        sb.append('(');
        sb.append("Conv_SetUnmanaged.Params");
        sb.append(')');
        String result = sb.toString();
        Intrinsics.checkNotNullExpressionValue(result, "StringBuilder(capacity).\u2026builderAction).toString()");
        return result;
    }
}
