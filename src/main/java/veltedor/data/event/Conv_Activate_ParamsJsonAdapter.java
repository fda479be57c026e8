/*
 * Converts a conversation-activation parameter object to and from a JSON object whose only
 * recognised key is conversation_id. The constructor builds the key table and gets a String
 * adapter from the supplied Moshi instance. fromJson and toJson then reuse both and keep no state
 * between calls. Reading requires a non-null conversation_id and ignores any other keys, and
 * writing requires a non-null parameter object.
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

public final class Conv_Activate_ParamsJsonAdapter extends JsonAdapter<Conv_Activate.Params> {
    /**
     * Key table for selectName; position 0 is conversation_id.
     */
    private final JsonReader.Options options;
    /**
     * Delegate that reads and writes the conversation_id string value in both directions.
     */
    private final JsonAdapter<String> conversationIdAdapter;
    public Conv_Activate_ParamsJsonAdapter(Moshi moshi) {
        super();
        Intrinsics.checkNotNullParameter(moshi, "moshi");
        JsonReader.Options readerOptions = JsonReader.Options.of(new String[]{"conversation_id"});
        Intrinsics.checkNotNullExpressionValue(readerOptions, "of(...)");
        this.options = readerOptions;
        JsonAdapter<String> stringAdapter = moshi.adapter(String.class, SetsKt.emptySet(), "conversation_id");
        Intrinsics.checkNotNullExpressionValue(stringAdapter, "adapter(...)");
        this.conversationIdAdapter = stringAdapter;
    }

    @Override
    public String toString() {
        // Capacity 42 is the exact result length: 21 characters of "GeneratedJsonAdapter(", 20 of
        // "Conv_Activate.Params" and 1 for the closing parenthesis.
        String result = new StringBuilder(42).append("GeneratedJsonAdapter(").append("Conv_Activate.Params").append(')')
                .toString();
        Intrinsics.checkNotNullExpressionValue(result, "StringBuilder(capacity).…builderAction).toString()");
        return result;
    }

    @Override
    public Conv_Activate.Params fromJson(JsonReader jsonReader) throws IOException {
        Intrinsics.checkNotNullParameter(jsonReader, "reader");
        jsonReader.beginObject();
        String str = null;
        while (jsonReader.hasNext()) {
            // selectName returns the key's position in options, or -1 without consuming a name it
            // does not know.
            int index = jsonReader.selectName(this.options);
            if (index == -1) {
                // The unknown name and its whole value are skipped, so extra fields in the payload
                // do not fail the parse.
                jsonReader.skipName();
                jsonReader.skipValue();
            } else if (index == 0 && (str = this.conversationIdAdapter.fromJson(jsonReader)) == null) {
                JsonDataException e = Util.unexpectedNull("conversation_id", "conversation_id", jsonReader);
                Intrinsics.checkNotNullExpressionValue(e, "unexpectedNull(...)");
                throw e;
            }
        }
        jsonReader.endObject();
        // str is still null only when the key never appeared, and that case is reported as a
        // missing property.
        if (str != null) {
            return new Conv_Activate.Params(str);
        }
        JsonDataException e = Util.missingProperty("conversation_id", "conversation_id", jsonReader);
        Intrinsics.checkNotNullExpressionValue(e, "missingProperty(...)");
        throw e;
    }

    @Override
    public void toJson(JsonWriter jsonWriter, Conv_Activate.Params params) throws IOException {
        Intrinsics.checkNotNullParameter(jsonWriter, "writer");
        if (params != null) {
            jsonWriter.beginObject();
            jsonWriter.name("conversation_id");
            this.conversationIdAdapter.toJson(jsonWriter, params.getConversation_id());
            jsonWriter.endObject();
            return;
        }
        // A null object cannot be written; the message points callers to wrapping this adapter
        // with nullSafe().
        throw new NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.");
    }
}
