/*
 * Maps a JSON object with the string keys conversation_id and topic to and from
 * Conv_SetTopic.Params through Moshi. Both values are strings, so a single String adapter from the
 * Moshi instance reads and writes both fields. fromJson gathers values in any key order, drops
 * keys outside the name table and checks for absent fields only after the object is closed; toJson
 * emits conversation_id and then topic.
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

public final class Conv_SetTopic_ParamsJsonAdapter extends JsonAdapter<Conv_SetTopic.Params> {
    /**
     * Index 0 is conversation_id and index 1 is topic; fromJson's branches rely on this order.
     */
    private final JsonReader.Options options;

    /**
     * The only field adapter; it serves topic as well as conversation_id, since both are plain
     * strings.
     */
    private final JsonAdapter<String> conversationIdAdapter;

    public Conv_SetTopic_ParamsJsonAdapter(Moshi moshi) {
        Intrinsics.checkNotNullParameter(moshi, "moshi");
        JsonReader.Options options = JsonReader.Options.of("conversation_id", "topic");
        Intrinsics.checkNotNullExpressionValue(options, "of(...)");
        this.options = options;
        JsonAdapter<String> conversationIdAdapter = moshi.adapter(String.class, SetsKt.emptySet(), "conversation_id");
        Intrinsics.checkNotNullExpressionValue(conversationIdAdapter, "adapter(...)");
        this.conversationIdAdapter = conversationIdAdapter;
    }

    /**
     * Throws JsonDataException when either key is JSON null or never appears; a repeated key keeps
     * its last value.
     */
    @Override
    public Conv_SetTopic.Params fromJson(JsonReader reader) throws IOException {
        Intrinsics.checkNotNullParameter(reader, "reader");
        reader.beginObject();
        String conversationId = null;
        String topic = null;
        while (reader.hasNext()) {
            int index = reader.selectName(this.options);
            if (index != -1) {
                if (index != 0) {
                    // topic goes through the same String adapter as conversation_id; a JSON null
                    // here fails with an error naming topic.
                    if (index == 1 && (topic = this.conversationIdAdapter.fromJson(reader)) == null) {
                        JsonDataException exception = Util.unexpectedNull("topic", "topic", reader);
                        Intrinsics.checkNotNullExpressionValue(exception, "unexpectedNull(...)");
                        throw exception;
                    }
                } else if ((conversationId = this.conversationIdAdapter.fromJson(reader)) == null) {
                    JsonDataException exception = Util.unexpectedNull("conversation_id", "conversation_id", reader);
                    Intrinsics.checkNotNullExpressionValue(exception, "unexpectedNull(...)");
                    throw exception;
                }
            } else {
                // An unmatched name is not consumed by selectName, so the name and then its whole
                // value are skipped to keep the reader aligned.
                reader.skipName();
                reader.skipValue();
            }
        }
        reader.endObject();
        // Checks run in field order: {"topic":"x"} fails for conversation_id, and
        // {"conversation_id":"a"} fails for topic.
        if (conversationId == null) {
            JsonDataException exception = Util.missingProperty("conversation_id", "conversation_id", reader);
            Intrinsics.checkNotNullExpressionValue(exception, "missingProperty(...)");
            throw exception;
        } else if (topic != null) {
            return new Conv_SetTopic.Params(conversationId, topic);
        } else {
            JsonDataException exception = Util.missingProperty("topic", "topic", reader);
            Intrinsics.checkNotNullExpressionValue(exception, "missingProperty(...)");
            throw exception;
        }
    }

    /**
     * Writes both keys in a fixed order, each name followed by its value from the shared String
     * adapter.
     */
    @Override
    public void toJson(JsonWriter writer, Conv_SetTopic.Params params) throws IOException {
        Intrinsics.checkNotNullParameter(writer, "writer");
        // Null input is refused here; JSON null output needs the nullSafe() wrapper.
        Objects.requireNonNull(params, "value_ was null! Wrap in .nullSafe() to write nullable values.");
        writer.beginObject();
        writer.name("conversation_id");
        this.conversationIdAdapter.toJson(writer, params.getConversation_id());
        writer.name("topic");
        this.conversationIdAdapter.toJson(writer, params.getTopic());
        writer.endObject();
    }

    @Override
    public String toString() {
        // 42 equals 20 for GeneratedJsonAdapter, 2 for the parentheses and 20 for
        // Conv_SetTopic.Params, the exact length of the result.
        StringBuilder sb = new StringBuilder(42);
        sb.append("GeneratedJsonAdapter");
        sb.append('(');
        sb.append("Conv_SetTopic.Params");
        sb.append(')');
        String result = sb.toString();
        Intrinsics.checkNotNullExpressionValue(result, "StringBuilder(capacity).\u2026builderAction).toString()");
        return result;
    }
}
