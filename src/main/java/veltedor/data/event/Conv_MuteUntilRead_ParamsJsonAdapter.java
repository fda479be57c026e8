/*
 * Turns Conv_MuteUntilRead.Params into a JSON object with a single required string key,
 * conversation_id, and reads that object back. The key options and the string adapter are fixed in
 * the constructor and are only read afterwards. fromJson scans the object's keys and ignores
 * unrecognised ones. It rejects the input with a JsonDataException when conversation_id is null or
 * never appears, and toJson always writes that one key.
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

public final class Conv_MuteUntilRead_ParamsJsonAdapter extends JsonAdapter<Conv_MuteUntilRead.Params> {
    private final JsonReader.Options options;
    private final JsonAdapter<String> conversationIdAdapter;

    public Conv_MuteUntilRead_ParamsJsonAdapter(Moshi moshi) {
        Intrinsics.checkNotNullParameter(moshi, "moshi");
        // This list makes selectName return 0 when the next key is conversation_id and -1 for any
        // other key.
        JsonReader.Options of = JsonReader.Options.of("conversation_id");
        Intrinsics.checkNotNullExpressionValue(of, "of(...)");
        this.options = of;
        JsonAdapter<String> adapter = moshi.adapter(String.class, SetsKt.emptySet(), "conversation_id");
        Intrinsics.checkNotNullExpressionValue(adapter, "adapter(...)");
        this.conversationIdAdapter = adapter;
    }

    @Override
    public Conv_MuteUntilRead.Params fromJson(JsonReader reader) throws IOException {
        Intrinsics.checkNotNullParameter(reader, "reader");
        reader.beginObject();
        String str = null;
        while (reader.hasNext()) {
            int selectName = reader.selectName(this.options);
            // selectName does not consume a key it cannot match, so both the key's name and its
            // value are skipped here; for example, {"a":[1,2],"conversation_id":"c"} skips a and
            // yields Params("c").
            if (selectName == -1) {
                reader.skipName();
                reader.skipValue();
            } else if (selectName == 0 && (str = this.conversationIdAdapter.fromJson(reader)) == null) {
                JsonDataException unexpectedNull = Util.unexpectedNull("conversation_id", "conversation_id", reader);
                Intrinsics.checkNotNullExpressionValue(unexpectedNull, "unexpectedNull(...)");
                throw unexpectedNull;
            }
        }
        reader.endObject();
        // If str is still null after the loop, the key was absent, so a missing-property error is
        // raised instead of building Params.
        if (str != null) {
            return new Conv_MuteUntilRead.Params(str);
        }
        JsonDataException missingProperty = Util.missingProperty("conversation_id", "conversation_id", reader);
        Intrinsics.checkNotNullExpressionValue(missingProperty, "missingProperty(...)");
        throw missingProperty;
    }

    @Override
    public void toJson(JsonWriter writer, Conv_MuteUntilRead.Params params) throws IOException {
        Intrinsics.checkNotNullParameter(writer, "writer");
        if (params != null) {
            writer.beginObject();
            writer.name("conversation_id");
            this.conversationIdAdapter.toJson(writer, params.getConversation_id());
            writer.endObject();
            return;
        }
        // Only a non-null Params can be written; callers that may hold null need the nullSafe()
        // wrapper the message names.
        throw new NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.");
    }

    @Override
    public String toString() {
        return "GeneratedJsonAdapter(Conv_MuteUntilRead.Params)";
    }
}
