/*
 * Maps Conv_EnableDoneNotifications.Params to and from JSON of the form {"conversation_id":
 * string} with Moshi. Setup in the constructor produces the name table and String adapter that
 * both directions share. fromJson requires a non-null conversation_id, ignores any other names and
 * fails with a missing-property error if the key is absent. toJson writes the object back with
 * that one key.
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

public final class Conv_EnableDoneNotifications_ParamsJsonAdapter extends JsonAdapter<Conv_EnableDoneNotifications.Params> {
    private final JsonReader.Options options;
    /**
     * Parses and writes the id. Moshi chooses it from String.class with no qualifier annotations.
     */
    private final JsonAdapter<String> conversationIdAdapter;

    public Conv_EnableDoneNotifications_ParamsJsonAdapter(Moshi moshi) {
        Intrinsics.checkNotNullParameter(moshi, "moshi");
        JsonReader.Options options = JsonReader.Options.of("conversation_id");
        Intrinsics.checkNotNullExpressionValue(options, "of(...)");
        this.options = options;
        JsonAdapter<String> adapter = moshi.adapter(String.class, SetsKt.emptySet(), "conversation_id");
        Intrinsics.checkNotNullExpressionValue(adapter, "adapter(...)");
        this.conversationIdAdapter = adapter;
    }

    @Override
    public Conv_EnableDoneNotifications.Params fromJson(JsonReader reader) throws IOException {
        Intrinsics.checkNotNullParameter(reader, "reader");
        reader.beginObject();
        // Acts as both the result and the "seen" flag. It stays null unless a non-null string was
        // read.
        String conversationId = null;
        while (reader.hasNext()) {
            int index = reader.selectName(this.options);
            if (index != -1) {
                if (index != 0) {
                    continue;
                } else {
                    conversationId = this.conversationIdAdapter.fromJson(reader);
                    // With {"conversation_id":null} the error comes from here rather than from the
                    // missing-property check.
                    if (conversationId == null) {
                        JsonDataException exception = Util.unexpectedNull("conversation_id", "conversation_id", reader);
                        Intrinsics.checkNotNullExpressionValue(exception, "unexpectedNull(...)");
                        throw exception;
                    }
                }
            } else {
                // unknown name: skip it and its value
                reader.skipName();
                // Unknown names are dropped together with their values, whatever those values
                // contain, so extra fields in the input are tolerated.
                reader.skipValue();
            }
        }
        // The object must be fully closed before Params is built or the missing-property error is
        // thrown.
        reader.endObject();
        if (conversationId != null) {
            return new Conv_EnableDoneNotifications.Params(conversationId);
        }
        JsonDataException exception = Util.missingProperty("conversation_id", "conversation_id", reader);
        Intrinsics.checkNotNullExpressionValue(exception, "missingProperty(...)");
        throw exception;
    }

    @Override
    public void toJson(JsonWriter writer, Conv_EnableDoneNotifications.Params value) throws IOException {
        Intrinsics.checkNotNullParameter(writer, "writer");
        // A null Params is never written as JSON null by this adapter itself; the exception
        // directs callers to nullSafe().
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
        // 57 is the exact string length: 21 for the prefix, 35 for
        // Conv_EnableDoneNotifications.Params and 1 for the parenthesis.
        String sb = new StringBuilder(57).append("GeneratedJsonAdapter(").append("Conv_EnableDoneNotifications.Params").append(')').toString();
        Intrinsics.checkNotNullExpressionValue(sb, "StringBuilder(capacity).\u2026builderAction).toString()");
        return sb;
    }
}
