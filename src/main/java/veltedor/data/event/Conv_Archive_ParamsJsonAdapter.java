/*
 * Converts an archive parameter object to and from a JSON object with a string conversation_id and
 * a numeric show_message_nr. The constructor builds a two-name key table, a String adapter and an
 * adapter for primitive long, and both directions reuse them. On read, both keys are required,
 * neither may be JSON null, and other keys are skipped. The number is held boxed while parsing and
 * unboxed for the constructor. On write it is boxed again for the adapter.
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

public final class Conv_Archive_ParamsJsonAdapter extends JsonAdapter<Conv_Archive.Params> {
    private final JsonAdapter<String> conversationIdAdapter;
    private final JsonReader.Options options;
    /**
     * Adapter for show_message_nr; it is requested for the primitive long type but produces and
     * takes boxed Long values.
     */
    private final JsonAdapter<Long> showMessageNrAdapter;
    public Conv_Archive_ParamsJsonAdapter(Moshi moshi) {
        super();
        Intrinsics.checkNotNullParameter(moshi, "moshi");
        // Index 0 is conversation_id and index 1 is show_message_nr in selectName results.
        JsonReader.Options readerOptions = JsonReader.Options.of(new String[]{"conversation_id", "show_message_nr"});
        Intrinsics.checkNotNullExpressionValue(readerOptions, "of(...)");
        this.options = readerOptions;
        JsonAdapter<String> stringAdapter = moshi.adapter(String.class, SetsKt.emptySet(), "conversation_id");
        Intrinsics.checkNotNullExpressionValue(stringAdapter, "adapter(...)");
        this.conversationIdAdapter = stringAdapter;
        JsonAdapter<Long> longAdapter = moshi.adapter(Long.TYPE, SetsKt.emptySet(), "show_message_nr");
        Intrinsics.checkNotNullExpressionValue(longAdapter, "adapter(...)");
        this.showMessageNrAdapter = longAdapter;
    }

    @Override
    public String toString() {
        // 41 = 21 for "GeneratedJsonAdapter(" + 19 for "Conv_Archive.Params" + 1 for ')'.
        String result = new StringBuilder(41).append("GeneratedJsonAdapter(").append("Conv_Archive.Params").append(')')
                .toString();
        Intrinsics.checkNotNullExpressionValue(result, "StringBuilder(capacity).…builderAction).toString()");
        return result;
    }

    @Override
    public Conv_Archive.Params fromJson(JsonReader jsonReader) throws IOException {
        Intrinsics.checkNotNullParameter(jsonReader, "reader");
        jsonReader.beginObject();
        String str = null;
        // Kept boxed so that null can mean the key has not been seen; a primitive long would not
        // tell absence from a real 0.
        Long showMessageNr = null;
        while (jsonReader.hasNext()) {
            int index = jsonReader.selectName(this.options);
            if (index == -1) {
                jsonReader.skipName();
                // The name was not consumed by selectName, so it is skipped together with its
                // value.
                jsonReader.skipValue();
            } else if (index != 0) {
                // Index 1: a null result from the long adapter is turned into an unexpectedNull
                // error naming show_message_nr.
                if (index == 1 && (showMessageNr = this.showMessageNrAdapter.fromJson(jsonReader)) == null) {
                    JsonDataException e = Util.unexpectedNull("show_message_nr", "show_message_nr", jsonReader);
                    Intrinsics.checkNotNullExpressionValue(e, "unexpectedNull(...)");
                    throw e;
                }
            } else if ((str = this.conversationIdAdapter.fromJson(jsonReader)) == null) {
                JsonDataException e = Util.unexpectedNull("conversation_id", "conversation_id", jsonReader);
                Intrinsics.checkNotNullExpressionValue(e, "unexpectedNull(...)");
                throw e;
            }
        }
        jsonReader.endObject();
        // conversation_id is checked first, so with both keys absent the error names
        // conversation_id.
        if (str == null) {
            JsonDataException e = Util.missingProperty("conversation_id", "conversation_id", jsonReader);
            Intrinsics.checkNotNullExpressionValue(e, "missingProperty(...)");
            throw e;
        } else if (showMessageNr == null) {
            JsonDataException e = Util.missingProperty("show_message_nr", "show_message_nr", jsonReader);
            Intrinsics.checkNotNullExpressionValue(e, "missingProperty(...)");
            throw e;
        } else {
            // Unboxed because the constructor takes a primitive long. This is safe only because
            // the null case was rejected just above.
            return new Conv_Archive.Params(str, showMessageNr.longValue());
        }
    }

    @Override
    public void toJson(JsonWriter jsonWriter, Conv_Archive.Params params) throws IOException {
        Intrinsics.checkNotNullParameter(jsonWriter, "writer");
        if (params != null) {
            jsonWriter.beginObject();
            jsonWriter.name("conversation_id");
            this.conversationIdAdapter.toJson(jsonWriter, params.getConversation_id());
            jsonWriter.name("show_message_nr");
            // The primitive getter result is boxed to match the Long adapter's type.
            this.showMessageNrAdapter.toJson(jsonWriter, Long.valueOf(params.getShow_message_nr()));
            jsonWriter.endObject();
            return;
        }
        throw new NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.");
    }
}
