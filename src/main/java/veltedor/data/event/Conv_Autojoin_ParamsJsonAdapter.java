/*
 * Converts an autojoin parameter object to and from a JSON object carrying only conversation_id.
 * The constructor prepares a one-name key table and a String adapter from Moshi, and both
 * directions share them without other state. On read the key is required and may not be JSON null,
 * and any other keys are skipped. On write a null object is refused.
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

public final class Conv_Autojoin_ParamsJsonAdapter extends JsonAdapter<Conv_Autojoin.Params> {
    /**
     * Reads and writes the conversation_id string; it is the only value adapter this class needs.
     */
    private final JsonAdapter<String> conversationIdAdapter;
    private final JsonReader.Options options;
    public Conv_Autojoin_ParamsJsonAdapter(Moshi moshi) {
        super();
        Intrinsics.checkNotNullParameter(moshi, "moshi");
        // With a single name, selectName yields only 0 for conversation_id or -1 for anything
        // else.
        JsonReader.Options readerOptions = JsonReader.Options.of(new String[]{"conversation_id"});
        Intrinsics.checkNotNullExpressionValue(readerOptions, "of(...)");
        this.options = readerOptions;
        JsonAdapter<String> stringAdapter = moshi.adapter(String.class, SetsKt.emptySet(), "conversation_id");
        Intrinsics.checkNotNullExpressionValue(stringAdapter, "adapter(...)");
        this.conversationIdAdapter = stringAdapter;
    }

    @Override
    public String toString() {
        // 42 = 21 for "GeneratedJsonAdapter(" + 20 for "Conv_Autojoin.Params" + 1 for ')'.
        String result = new StringBuilder(42).append("GeneratedJsonAdapter(").append("Conv_Autojoin.Params").append(')')
                .toString();
        Intrinsics.checkNotNullExpressionValue(result, "StringBuilder(capacity).…builderAction).toString()");
        return result;
    }

    @Override
    public Conv_Autojoin.Params fromJson(JsonReader jsonReader) throws IOException {
        Intrinsics.checkNotNullParameter(jsonReader, "reader");
        jsonReader.beginObject();
        String str = null;
        while (jsonReader.hasNext()) {
            int index = jsonReader.selectName(this.options);
            if (index == -1) {
                jsonReader.skipName();
                // An unknown key is consumed by skipping its name and then its value, so extra
                // fields do not break parsing.
                jsonReader.skipValue();
            } else if (index == 0 && (str = this.conversationIdAdapter.fromJson(jsonReader)) == null) {
                JsonDataException e = Util.unexpectedNull("conversation_id", "conversation_id", jsonReader);
                Intrinsics.checkNotNullExpressionValue(e, "unexpectedNull(...)");
                throw e;
            }
        }
        jsonReader.endObject();
        // After the object closes, str is null only if conversation_id was never present, and that
        // is reported as a missing property.
        if (str != null) {
            return new Conv_Autojoin.Params(str);
        }
        JsonDataException e = Util.missingProperty("conversation_id", "conversation_id", jsonReader);
        Intrinsics.checkNotNullExpressionValue(e, "missingProperty(...)");
        throw e;
    }

    @Override
    public void toJson(JsonWriter jsonWriter, Conv_Autojoin.Params params) throws IOException {
        Intrinsics.checkNotNullParameter(jsonWriter, "writer");
        if (params != null) {
            jsonWriter.beginObject();
            jsonWriter.name("conversation_id");
            this.conversationIdAdapter.toJson(jsonWriter, params.getConversation_id());
            jsonWriter.endObject();
            return;
        }
        // Null input is rejected; the message advises wrapping the adapter with nullSafe() to
        // write nulls.
        throw new NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.");
    }
}
