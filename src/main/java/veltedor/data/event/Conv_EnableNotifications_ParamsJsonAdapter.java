/*
 * Converts Conv_EnableNotifications.Params between its object form and JSON holding only
 * conversation_id, via Moshi. The constructor prepares reusable lookup state. fromJson consumes
 * one whole object, keeps the last conversation_id it sees and ignores other names. It raises
 * JsonDataException if the value was null or never present. toJson writes that one field back from
 * the Params getter.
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

public final class Conv_EnableNotifications_ParamsJsonAdapter extends JsonAdapter<Conv_EnableNotifications.Params> {
    /**
     * Matching names through this table lets selectName return an index, 0 for conversation_id,
     * instead of handing back a raw name string.
     */
    private final JsonReader.Options options;
    private final JsonAdapter<String> conversationIdAdapter;

    public Conv_EnableNotifications_ParamsJsonAdapter(Moshi moshi) {
        Intrinsics.checkNotNullParameter(moshi, "moshi");
        JsonReader.Options options = JsonReader.Options.of("conversation_id");
        Intrinsics.checkNotNullExpressionValue(options, "of(...)");
        this.options = options;
        JsonAdapter<String> adapter = moshi.adapter(String.class, SetsKt.emptySet(), "conversation_id");
        Intrinsics.checkNotNullExpressionValue(adapter, "adapter(...)");
        this.conversationIdAdapter = adapter;
    }

    @Override
    public Conv_EnableNotifications.Params fromJson(JsonReader reader) throws IOException {
        Intrinsics.checkNotNullParameter(reader, "reader");
        reader.beginObject();
        // Stays null if the object has no conversation_id entry. That is what triggers the
        // missing-property error after the loop.
        String conversationId = null;
        while (reader.hasNext()) {
            int index = reader.selectName(this.options);
            if (index != -1) {
                if (index != 0) {
                    continue;
                } else {
                    conversationId = this.conversationIdAdapter.fromJson(reader);
                    // An explicit null throws immediately. For
                    // {"conversation_id":"a","conversation_id":"b"} the second value overwrites
                    // the first and "b" is returned.
                    if (conversationId == null) {
                        JsonDataException exception = Util.unexpectedNull("conversation_id", "conversation_id", reader);
                        Intrinsics.checkNotNullExpressionValue(exception, "unexpectedNull(...)");
                        throw exception;
                    }
                }
            } else {
                // unknown name: skip it and its value
                reader.skipName();
                // The value must be skipped together with its name, or it would be read as the
                // next key.
                reader.skipValue();
            }
        }
        reader.endObject();
        // Reached only after endObject. {"x":1} falls through to the throw below.
        if (conversationId != null) {
            return new Conv_EnableNotifications.Params(conversationId);
        }
        JsonDataException exception = Util.missingProperty("conversation_id", "conversation_id", reader);
        Intrinsics.checkNotNullExpressionValue(exception, "missingProperty(...)");
        throw exception;
    }

    @Override
    public void toJson(JsonWriter writer, Conv_EnableNotifications.Params value) throws IOException {
        Intrinsics.checkNotNullParameter(writer, "writer");
        // Refuses null instead of writing JSON null. nullSafe() wraps the adapter for nullable
        // output.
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
        // 53 is exact: 21 prefix characters, 31 for the type name and 1 for the parenthesis.
        String sb = new StringBuilder(53).append("GeneratedJsonAdapter(").append("Conv_EnableNotifications.Params").append(')').toString();
        Intrinsics.checkNotNullExpressionValue(sb, "StringBuilder(capacity).\u2026builderAction).toString()");
        return sb;
    }
}
