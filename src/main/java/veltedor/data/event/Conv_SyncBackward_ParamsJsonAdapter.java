/*
 * Converts between Conv_SyncBackward.Params and a JSON object holding a string conversation_id and
 * a number bw_message_nr, both required. The constructor resolves a String adapter and a primitive
 * long adapter through Moshi. fromJson stores each recognized value as it streams past, skips
 * everything else, and after the closing brace confirms that both values were present before
 * building the object with an unboxed long. toJson writes the two keys in a fixed order, boxing
 * the long for its adapter.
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

public final class Conv_SyncBackward_ParamsJsonAdapter extends JsonAdapter<Conv_SyncBackward.Params> {
    /**
     * Order matters: index 0 is conversation_id and index 1 is bw_message_nr in fromJson.
     */
    private final JsonReader.Options options;

    private final JsonAdapter<String> conversationIdAdapter;

    /**
     * Requested for the primitive long type, the type Params stores for bw_message_nr.
     */
    private final JsonAdapter<Long> bwMessageNrAdapter;

    public Conv_SyncBackward_ParamsJsonAdapter(Moshi moshi) {
        Intrinsics.checkNotNullParameter(moshi, "moshi");
        JsonReader.Options options = JsonReader.Options.of("conversation_id", "bw_message_nr");
        Intrinsics.checkNotNullExpressionValue(options, "of(...)");
        this.options = options;
        JsonAdapter<String> conversationIdAdapter = moshi.adapter(String.class, SetsKt.emptySet(), "conversation_id");
        Intrinsics.checkNotNullExpressionValue(conversationIdAdapter, "adapter(...)");
        this.conversationIdAdapter = conversationIdAdapter;
        JsonAdapter<Long> bwMessageNrAdapter = moshi.adapter(Long.TYPE, SetsKt.emptySet(), "bw_message_nr");
        Intrinsics.checkNotNullExpressionValue(bwMessageNrAdapter, "adapter(...)");
        this.bwMessageNrAdapter = bwMessageNrAdapter;
    }

    /**
     * Keys may arrive in either order, and a repeated key keeps its last value. JSON null or
     * absence of either key throws JsonDataException naming that key.
     */
    @Override // com.squareup.moshi.JsonAdapter
    public Conv_SyncBackward.Params fromJson(JsonReader jsonReader) throws IOException {
        Intrinsics.checkNotNullParameter(jsonReader, "reader");
        jsonReader.beginObject();
        String conversationId = null;
        // A boxed Long is used so that null can mean the key was not seen.
        Long bwMessageNr = null;
        while (jsonReader.hasNext()) {
            int index = jsonReader.selectName(this.options);
            if (index != -1) {
                if (index != 0) {
                    // The value is stored and null-checked in one step; a null fails immediately
                    // rather than at the end.
                    if (index == 1 && (bwMessageNr = this.bwMessageNrAdapter.fromJson(jsonReader)) == null) {
                        JsonDataException exception = Util.unexpectedNull("bw_message_nr", "bw_message_nr", jsonReader);
                        Intrinsics.checkNotNullExpressionValue(exception, "unexpectedNull(...)");
                        throw exception;
                    }
                } else if ((conversationId = this.conversationIdAdapter.fromJson(jsonReader)) == null) {
                    JsonDataException exception = Util.unexpectedNull("conversation_id", "conversation_id", jsonReader);
                    Intrinsics.checkNotNullExpressionValue(exception, "unexpectedNull(...)");
                    throw exception;
                }
            } else {
                // An unmatched name stays unread after selectName, so both the name and its value
                // must be skipped to keep the reader aligned.
                jsonReader.skipName();
                jsonReader.skipValue();
            }
        }
        jsonReader.endObject();
        // conversation_id is checked first: {"bw_message_nr":5} fails for conversation_id, and
        // {"conversation_id":"c"} fails for bw_message_nr.
        if (conversationId == null) {
            JsonDataException exception = Util.missingProperty("conversation_id", "conversation_id", jsonReader);
            Intrinsics.checkNotNullExpressionValue(exception, "missingProperty(...)");
            throw exception;
        } else if (bwMessageNr != null) {
            // The Long is unboxed for the Params constructor;
            // {"conversation_id":"c","bw_message_nr":5} yields Params("c", 5).
            return new Conv_SyncBackward.Params(conversationId, bwMessageNr.longValue());
        } else {
            JsonDataException exception = Util.missingProperty("bw_message_nr", "bw_message_nr", jsonReader);
            Intrinsics.checkNotNullExpressionValue(exception, "missingProperty(...)");
            throw exception;
        }
    }

    /**
     * Output is always conversation_id followed by bw_message_nr.
     */
    @Override // com.squareup.moshi.JsonAdapter
    public void toJson(JsonWriter jsonWriter, Conv_SyncBackward.Params params) throws IOException {
        Intrinsics.checkNotNullParameter(jsonWriter, "writer");
        // A null Params throws NullPointerException instead of producing JSON null.
        Objects.requireNonNull(params, "value_ was null! Wrap in .nullSafe() to write nullable values.");
        jsonWriter.beginObject();
        jsonWriter.name("conversation_id");
        this.conversationIdAdapter.toJson(jsonWriter, params.getConversation_id());
        jsonWriter.name("bw_message_nr");
        this.bwMessageNrAdapter.toJson(jsonWriter, Long.valueOf(params.getBw_message_nr()));
        jsonWriter.endObject();
    }

    @Override // java.lang.Object
    public String toString() {
        // 46 is 20 for GeneratedJsonAdapter, 2 for the parentheses and 24 for
        // Conv_SyncBackward.Params, the exact length of the result.
        StringBuilder sb = new StringBuilder(46);
        sb.append("GeneratedJsonAdapter");
        sb.append('(');
        sb.append("Conv_SyncBackward.Params");
        sb.append(')');
        String result = sb.toString();
        Intrinsics.checkNotNullExpressionValue(result, "StringBuilder(capacity).\u2026builderAction).toString()");
        return result;
    }
}
