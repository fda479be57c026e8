/*
 * Converts Conv_MuteUntil.Params to and from a JSON object with two required keys: the string
 * conversation_id and the long snooze_interval. The constructor resolves the key options plus one
 * adapter per key. fromJson stores each recognised value in a local, skips unknown keys, and
 * throws as soon as either key holds null. After the object ends, it checks for a missing
 * conversation_id first and then a missing snooze_interval. toJson always writes both keys in that
 * order.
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

public final class Conv_MuteUntil_ParamsJsonAdapter extends JsonAdapter<Conv_MuteUntil.Params> {
    private final JsonReader.Options options;
    private final JsonAdapter<String> conversationIdAdapter;
    /**
     * This adapter is obtained for the primitive long type, matching the long that Params receives
     * through longValue().
     */
    private final JsonAdapter<Long> snoozeIntervalAdapter;

    public Conv_MuteUntil_ParamsJsonAdapter(Moshi moshi) {
        Intrinsics.checkNotNullParameter(moshi, "moshi");
        // selectName returns 0 for conversation_id, 1 for snooze_interval and -1 for any other
        // key.
        JsonReader.Options of = JsonReader.Options.of("conversation_id", "snooze_interval");
        Intrinsics.checkNotNullExpressionValue(of, "of(...)");
        this.options = of;
        JsonAdapter<String> adapter = moshi.adapter(String.class, SetsKt.emptySet(), "conversation_id");
        Intrinsics.checkNotNullExpressionValue(adapter, "adapter(...)");
        this.conversationIdAdapter = adapter;
        JsonAdapter<Long> adapter2 = moshi.adapter(Long.TYPE, SetsKt.emptySet(), "snooze_interval");
        Intrinsics.checkNotNullExpressionValue(adapter2, "adapter(...)");
        this.snoozeIntervalAdapter = adapter2;
    }

    @Override
    public Conv_MuteUntil.Params fromJson(JsonReader reader) throws IOException {
        Intrinsics.checkNotNullParameter(reader, "reader");
        reader.beginObject();
        String str = null;
        Long l = null;
        while (reader.hasNext()) {
            int selectName = reader.selectName(this.options);
            if (selectName == -1) {
                reader.skipName();
                // Skipping both the name and the value keeps the reader positioned at the next
                // key, because selectName consumes nothing when it returns -1.
                reader.skipValue();
            } else if (selectName != 0) {
                // A null snooze_interval is rejected at once. A repeated key simply replaces the
                // earlier number.
                if (selectName == 1 && (l = this.snoozeIntervalAdapter.fromJson(reader)) == null) {
                    JsonDataException unexpectedNull = Util.unexpectedNull("snooze_interval", "snooze_interval", reader);
                    Intrinsics.checkNotNullExpressionValue(unexpectedNull, "unexpectedNull(...)");
                    throw unexpectedNull;
                }
            } else if ((str = this.conversationIdAdapter.fromJson(reader)) == null) {
                JsonDataException unexpectedNull2 = Util.unexpectedNull("conversation_id", "conversation_id", reader);
                Intrinsics.checkNotNullExpressionValue(unexpectedNull2, "unexpectedNull(...)");
                throw unexpectedNull2;
            }
        }
        reader.endObject();
        String str2 = str;
        // The nesting sets the error priority: an object missing both keys reports
        // conversation_id, and snooze_interval is reported only once conversation_id is present.
        if (str2 != null) {
            Long l2 = l;
            if (l2 != null) {
                // For example, {"snooze_interval":3600,"conversation_id":"c"} gives l=3600 and
                // str="c", and so Params("c", 3600); the order of the keys in the input does not
                // matter.
                return new Conv_MuteUntil.Params(str2, l2.longValue());
            }
            JsonDataException missingProperty = Util.missingProperty("snooze_interval", "snooze_interval", reader);
            Intrinsics.checkNotNullExpressionValue(missingProperty, "missingProperty(...)");
            throw missingProperty;
        }
        JsonDataException missingProperty2 = Util.missingProperty("conversation_id", "conversation_id", reader);
        Intrinsics.checkNotNullExpressionValue(missingProperty2, "missingProperty(...)");
        throw missingProperty2;
    }

    @Override
    public void toJson(JsonWriter writer, Conv_MuteUntil.Params params) throws IOException {
        Intrinsics.checkNotNullParameter(writer, "writer");
        if (params != null) {
            writer.beginObject();
            writer.name("conversation_id");
            this.conversationIdAdapter.toJson(writer, params.getConversation_id());
            writer.name("snooze_interval");
            // The primitive snooze_interval is boxed so the Long adapter can write it.
            this.snoozeIntervalAdapter.toJson(writer, Long.valueOf(params.getSnooze_interval()));
            writer.endObject();
            return;
        }
        // A null Params is rejected here; callers that need to write null must wrap this adapter
        // with nullSafe().
        throw new NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.");
    }

    @Override
    public String toString() {
        return "GeneratedJsonAdapter(Conv_MuteUntil.Params)";
    }
}
