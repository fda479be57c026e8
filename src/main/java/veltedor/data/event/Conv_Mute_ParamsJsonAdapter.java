/*
 * Reads and writes Conv_Mute.Params as a JSON object with one required string key,
 * conversation_id. The constructor sets up the key options and the string adapter once, and both
 * methods share them without changing them. fromJson ignores every other key and throws a
 * JsonDataException when conversation_id is null or missing. toJson always emits an object with
 * exactly that key.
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

public final class Conv_Mute_ParamsJsonAdapter extends JsonAdapter<Conv_Mute.Params> {
    private final JsonReader.Options options;
    private final JsonAdapter<String> conversationIdAdapter;

    public Conv_Mute_ParamsJsonAdapter(Moshi moshi) {
        Intrinsics.checkNotNullParameter(moshi, "moshi");
        // Against this list, selectName gives 0 for conversation_id and -1 for every other key.
        JsonReader.Options of = JsonReader.Options.of("conversation_id");
        Intrinsics.checkNotNullExpressionValue(of, "of(...)");
        this.options = of;
        JsonAdapter<String> adapter = moshi.adapter(String.class, SetsKt.emptySet(), "conversation_id");
        Intrinsics.checkNotNullExpressionValue(adapter, "adapter(...)");
        this.conversationIdAdapter = adapter;
    }

    @Override
    public Conv_Mute.Params fromJson(JsonReader reader) throws IOException {
        Intrinsics.checkNotNullParameter(reader, "reader");
        reader.beginObject();
        String str = null;
        while (reader.hasNext()) {
            int selectName = reader.selectName(this.options);
            // An unmatched key remains unread after selectName, so both its name and its value are
            // skipped; for example, {"conversation_id":"c","muted":true} yields Params("c").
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
        // A str still null at this point means the key never appeared, so a missing-property error
        // is thrown.
        if (str != null) {
            return new Conv_Mute.Params(str);
        }
        JsonDataException missingProperty = Util.missingProperty("conversation_id", "conversation_id", reader);
        Intrinsics.checkNotNullExpressionValue(missingProperty, "missingProperty(...)");
        throw missingProperty;
    }

    @Override
    public void toJson(JsonWriter writer, Conv_Mute.Params params) throws IOException {
        Intrinsics.checkNotNullParameter(writer, "writer");
        if (params != null) {
            writer.beginObject();
            writer.name("conversation_id");
            this.conversationIdAdapter.toJson(writer, params.getConversation_id());
            writer.endObject();
            return;
        }
        // Only a non-null Params can be written; a possibly null value needs the nullSafe()
        // wrapper mentioned in the message.
        throw new NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.");
    }

    @Override
    public String toString() {
        return "GeneratedJsonAdapter(Conv_Mute.Params)";
    }
}
