/*
 * Converts between a JSON object with the keys conversation_id and snooze_interval and a
 * Conv_SetSnooze.Params holding a String and a long, for use by Moshi. The constructor builds a
 * name table and asks the Moshi instance for one adapter per field, and both fromJson and toJson
 * hand each value to those adapters. fromJson reads keys in any order into local holders and
 * builds the object only after the closing brace, once both fields have been seen; toJson writes
 * the two keys in a fixed order.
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

public final class Conv_SetSnooze_ParamsJsonAdapter extends JsonAdapter<Conv_SetSnooze.Params> {
    /**
     * Name table in the order conversation_id, snooze_interval; selectName returns a position in
     * this table, so the 0 and 1 branches in fromJson depend on this order.
     */
    private final JsonReader.Options options;

    private final JsonAdapter<String> conversationIdAdapter;

    /**
     * Requested for the primitive long type, matching the long that Params stores and returns.
     */
    private final JsonAdapter<Long> snoozeIntervalAdapter;

    /**
     * Adapters are looked up once here and reused by every fromJson and toJson call; the empty set
     * means no qualifier annotations take part in the lookup.
     */
    public Conv_SetSnooze_ParamsJsonAdapter(Moshi moshi) {
        Intrinsics.checkNotNullParameter(moshi, "moshi");
        JsonReader.Options options = JsonReader.Options.of("conversation_id", "snooze_interval");
        Intrinsics.checkNotNullExpressionValue(options, "of(...)");
        this.options = options;
        JsonAdapter<String> conversationIdAdapter = moshi.adapter(String.class, SetsKt.emptySet(), "conversation_id");
        Intrinsics.checkNotNullExpressionValue(conversationIdAdapter, "adapter(...)");
        this.conversationIdAdapter = conversationIdAdapter;
        JsonAdapter<Long> snoozeIntervalAdapter = moshi.adapter(Long.TYPE, SetsKt.emptySet(), "snooze_interval");
        Intrinsics.checkNotNullExpressionValue(snoozeIntervalAdapter, "adapter(...)");
        this.snoozeIntervalAdapter = snoozeIntervalAdapter;
    }

    /**
     * If a key repeats, the later value overwrites the earlier one. A JSON null for either field,
     * or an absent field, ends the parse with a JsonDataException that names the key.
     */
    @Override // com.squareup.moshi.JsonAdapter
    public Conv_SetSnooze.Params fromJson(JsonReader jsonReader) throws IOException {
        Intrinsics.checkNotNullParameter(jsonReader, "reader");
        jsonReader.beginObject();
        // Null means the key has not been read yet, which is how the checks after the loop detect
        // an absent field.
        String conversationId = null;
        Long snoozeInterval = null;
        while (jsonReader.hasNext()) {
            // -1 means the name is not in the table; 0 and 1 are conversation_id and
            // snooze_interval.
            int index = jsonReader.selectName(this.options);
            if (index != -1) {
                if (index != 0) {
                    // The value is assigned inside the condition, so it is stored and null-checked
                    // in one step.
                    if (index == 1 && (snoozeInterval = this.snoozeIntervalAdapter.fromJson(jsonReader)) == null) {
                        JsonDataException exception = Util.unexpectedNull("snooze_interval", "snooze_interval", jsonReader);
                        Intrinsics.checkNotNullExpressionValue(exception, "unexpectedNull(...)");
                        throw exception;
                    }
                } else if ((conversationId = this.conversationIdAdapter.fromJson(jsonReader)) == null) {
                    JsonDataException exception = Util.unexpectedNull("conversation_id", "conversation_id", jsonReader);
                    Intrinsics.checkNotNullExpressionValue(exception, "unexpectedNull(...)");
                    throw exception;
                }
            } else {
                // selectName leaves an unmatched name unread, so both the name and its value,
                // including any nested object or array, must be skipped before the next hasNext.
                jsonReader.skipName();
                jsonReader.skipValue();
            }
        }
        jsonReader.endObject();
        // conversation_id is checked first, so {} reports conversation_id as missing, while
        // {"conversation_id":"c"} reports snooze_interval.
        if (conversationId == null) {
            JsonDataException exception = Util.missingProperty("conversation_id", "conversation_id", jsonReader);
            Intrinsics.checkNotNullExpressionValue(exception, "missingProperty(...)");
            throw exception;
        } else if (snoozeInterval != null) {
            // Unboxes to the primitive long that the Params constructor takes.
            return new Conv_SetSnooze.Params(conversationId, snoozeInterval.longValue());
        } else {
            JsonDataException exception = Util.missingProperty("snooze_interval", "snooze_interval", jsonReader);
            Intrinsics.checkNotNullExpressionValue(exception, "missingProperty(...)");
            throw exception;
        }
    }

    @Override // com.squareup.moshi.JsonAdapter
    public void toJson(JsonWriter jsonWriter, Conv_SetSnooze.Params params) throws IOException {
        Intrinsics.checkNotNullParameter(jsonWriter, "writer");
        // A null Params is rejected rather than written as JSON null; wrapping this adapter with
        // nullSafe() is the way to allow null.
        Objects.requireNonNull(params, "value_ was null! Wrap in .nullSafe() to write nullable values.");
        jsonWriter.beginObject();
        jsonWriter.name("conversation_id");
        this.conversationIdAdapter.toJson(jsonWriter, params.getConversation_id());
        jsonWriter.name("snooze_interval");
        // The long getter is boxed because the field adapter is typed JsonAdapter<Long>.
        this.snoozeIntervalAdapter.toJson(jsonWriter, Long.valueOf(params.getSnooze_interval()));
        jsonWriter.endObject();
    }

    @Override // java.lang.Object
    public String toString() {
        // 43 is the exact result length: 20 for GeneratedJsonAdapter, 2 for the parentheses and 21
        // for Conv_SetSnooze.Params, so the builder never has to grow.
        StringBuilder sb = new StringBuilder(43);
        sb.append("GeneratedJsonAdapter");
        sb.append('(');
        sb.append("Conv_SetSnooze.Params");
        sb.append(')');
        String result = sb.toString();
        Intrinsics.checkNotNullExpressionValue(result, "StringBuilder(capacity).\u2026builderAction).toString()");
        return result;
    }
}
