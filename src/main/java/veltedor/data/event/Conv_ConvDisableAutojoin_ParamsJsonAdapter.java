/*
 * Converts the parameters for turning off autojoin on a conversation to and from a JSON object
 * keyed only by conversation_id. The constructor sets up a one-name key table and a String adapter
 * from Moshi, and fromJson and toJson share them. On read, the key must be present with a non-null
 * value, and unknown keys are skipped. On write, only that key is emitted, and a null object is
 * refused.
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

public final class Conv_ConvDisableAutojoin_ParamsJsonAdapter extends JsonAdapter<Conv_ConvDisableAutojoin.Params> {
    /**
     * String adapter shared by fromJson and toJson for the conversation_id value.
     */
    private final JsonAdapter<String> conversationIdAdapter;
    private final JsonReader.Options options;
    public Conv_ConvDisableAutojoin_ParamsJsonAdapter(Moshi moshi) {
        super();
        Intrinsics.checkNotNullParameter(moshi, "moshi");
        // selectName against this single-name table yields 0 for conversation_id or -1 for any
        // other name.
        JsonReader.Options readerOptions = JsonReader.Options.of(new String[]{"conversation_id"});
        Intrinsics.checkNotNullExpressionValue(readerOptions, "of(...)");
        this.options = readerOptions;
        JsonAdapter<String> stringAdapter = moshi.adapter(String.class, SetsKt.emptySet(), "conversation_id");
        Intrinsics.checkNotNullExpressionValue(stringAdapter, "adapter(...)");
        this.conversationIdAdapter = stringAdapter;
    }

    @Override
    public String toString() {
        // 53 = 21 for "GeneratedJsonAdapter(" + 31 for "Conv_ConvDisableAutojoin.Params" + 1 for
        // ')'.
        String result = new StringBuilder(53).append("GeneratedJsonAdapter(").append("Conv_ConvDisableAutojoin.Params")
                .append(')').toString();
        Intrinsics.checkNotNullExpressionValue(result, "StringBuilder(capacity).…builderAction).toString()");
        return result;
    }

    @Override
    public Conv_ConvDisableAutojoin.Params fromJson(JsonReader jsonReader) throws IOException {
        Intrinsics.checkNotNullParameter(jsonReader, "reader");
        jsonReader.beginObject();
        String str = null;
        while (jsonReader.hasNext()) {
            int index = jsonReader.selectName(this.options);
            if (index == -1) {
                jsonReader.skipName();
                // The unknown name is skipped before its value, because selectName leaves an
                // unmatched name unread.
                jsonReader.skipValue();
            } else if (index == 0 && (str = this.conversationIdAdapter.fromJson(jsonReader)) == null) {
                JsonDataException e = Util.unexpectedNull("conversation_id", "conversation_id", jsonReader);
                Intrinsics.checkNotNullExpressionValue(e, "unexpectedNull(...)");
                throw e;
            }
        }
        jsonReader.endObject();
        // A null str after endObject can only mean the key was absent, and that is reported as
        // missing.
        if (str != null) {
            return new Conv_ConvDisableAutojoin.Params(str);
        }
        JsonDataException e = Util.missingProperty("conversation_id", "conversation_id", jsonReader);
        Intrinsics.checkNotNullExpressionValue(e, "missingProperty(...)");
        throw e;
    }

    @Override
    public void toJson(JsonWriter jsonWriter, Conv_ConvDisableAutojoin.Params params) throws IOException {
        Intrinsics.checkNotNullParameter(jsonWriter, "writer");
        if (params != null) {
            jsonWriter.beginObject();
            jsonWriter.name("conversation_id");
            this.conversationIdAdapter.toJson(jsonWriter, params.getConversation_id());
            jsonWriter.endObject();
            return;
        }
        // A null object is refused rather than written; callers must wrap the adapter with
        // nullSafe() to write null.
        throw new NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.");
    }
}
