/*
 * Converts a Conv_ConvEnableAutojoin.Params to and from a JSON object holding the single required
 * string "conversation_id". The constructor fetches a String adapter from Moshi once, and both
 * directions delegate the value to it. No state is kept between calls.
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

public final class Conv_ConvEnableAutojoin_ParamsJsonAdapter extends JsonAdapter<Conv_ConvEnableAutojoin.Params> {
    /**
     * Matched against each key: "conversation_id" maps to 0, and unknown keys map to -1.
     */
    private final JsonReader.Options options;
    private final JsonAdapter<String> stringAdapter;

    public Conv_ConvEnableAutojoin_ParamsJsonAdapter(Moshi moshi) {
        JsonReader.Options of = JsonReader.Options.of(new String[]{"conversation_id"});
        this.options = of;
        JsonAdapter<String> adapter = moshi.adapter(String.class, SetsKt.emptySet(), "conversation_id");
        this.stringAdapter = adapter;
    }

    @Override // com.squareup.moshi.JsonAdapter
    public Conv_ConvEnableAutojoin.Params fromJson(JsonReader reader) throws IOException {
        reader.beginObject();
        // Null means the key has not been read yet. With duplicate keys, the final value is the
        // one kept.
        String str = null;
        while (reader.hasNext()) {
            int selectName = reader.selectName(this.options);
            if (selectName == -1) {
                // Unrecognised members are dropped along with their values instead of causing an
                // error.
                reader.skipName();
                reader.skipValue();
            } else if (selectName == 0 && (str = this.stringAdapter.fromJson(reader)) == null) {
                // The key was present but its value read as null, which is rejected.
                JsonDataException unexpectedNull = Util.unexpectedNull("conversation_id", "conversation_id", reader);
                throw unexpectedNull;
            }
        }
        reader.endObject();
        if (str != null) {
            return new Conv_ConvEnableAutojoin.Params(str);
        }
        // The object closed without the key, as with {}, so reading fails.
        JsonDataException missingProperty = Util.missingProperty("conversation_id", "conversation_id", reader);
        throw missingProperty;
    }

    @Override // com.squareup.moshi.JsonAdapter
    public void toJson(JsonWriter writer, Conv_ConvEnableAutojoin.Params params) throws IOException {
        if (params != null) {
            writer.beginObject();
            writer.name("conversation_id");
            this.stringAdapter.toJson(writer, params.getConversation_id());
            writer.endObject();
            return;
        }
        // Writing a null Params throws; wrap with nullSafe() to emit JSON null.
        throw new NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.");
    }

    @Override
    public String toString() {
        // 52 = 21 for the prefix + 30 for the type name + 1 for ')'.
        StringBuilder sb = new StringBuilder(52);
        sb.append("GeneratedJsonAdapter(");
        sb.append("Conv_ConvEnableAutojoin.Params");
        sb.append(')');
        String sb2 = sb.toString();
        return sb2;
    }
}
