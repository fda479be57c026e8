/*
 * Reads and writes MyMessage_Unarchive.Params as a JSON object with one required string key,
 * "message_id", via Moshi. The constructor creates the key table and a String adapter once.
 * fromJson and toJson share them on every call, so the key round-trips through the same adapter.
 */
package veltedor.data.event;

import com.squareup.moshi.JsonDataException;
import com.squareup.moshi.internal.Util;

import java.io.IOException;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;

import kotlin.collections.SetsKt;

public final class MyMessage_Unarchive_ParamsJsonAdapter extends JsonAdapter<MyMessage_Unarchive.Params> {
    /**
     * selectName returns a name's index in this table, so 0 is "message_id".
     */
    private final JsonReader.Options options;
    private final JsonAdapter<String> stringAdapter;

    public MyMessage_Unarchive_ParamsJsonAdapter(Moshi moshi) {
        JsonReader.Options names = JsonReader.Options.of("message_id");
        this.options = names;
        JsonAdapter<String> adapter = moshi.adapter(String.class, SetsKt.emptySet(), "message_id");
        this.stringAdapter = adapter;
    }

    @Override
    public MyMessage_Unarchive.Params fromJson(JsonReader reader) throws IOException {
        reader.beginObject();
        String messageId = null;
        while (reader.hasNext()) {
            int index = reader.selectName(this.options);
            // Any key not in the table gives -1 and is skipped together with its value, so
            // {"n":null,"message_id":"d"} reads as "d".
            if (index == -1) {
                reader.skipName();
                reader.skipValue();
            } else if (index == 0) {
                messageId = this.stringAdapter.fromJson(reader);
                // An explicit null is rejected immediately, while a repeated key keeps only its
                // last value.
                if (messageId == null) {
                    JsonDataException exception = Util.unexpectedNull("message_id", "message_id", reader);
                    throw exception;
                }
            }
        }
        reader.endObject();
        // If the key never appeared, as in {}, messageId is null and missingProperty is thrown.
        if (messageId != null) {
            return new MyMessage_Unarchive.Params(messageId);
        }
        JsonDataException exception = Util.missingProperty("message_id", "message_id", reader);
        throw exception;
    }

    @Override
    public void toJson(JsonWriter writer, MyMessage_Unarchive.Params params) throws IOException {
        if (params != null) {
            writer.beginObject();
            writer.name("message_id");
            this.stringAdapter.toJson(writer, params.getMessage_id());
            writer.endObject();
            return;
        }
        // This adapter never writes a null Params itself, so writing null requires the nullSafe()
        // wrapper named in the message.
        throw new NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.");
    }

    @Override
    public String toString() {
        // Capacity 48 is exact: 21 for the prefix, 26 for the type name and 1 for ")".
        StringBuilder sb = new StringBuilder(48);
        sb.append("GeneratedJsonAdapter(");
        sb.append("MyMessage_Unarchive.Params");
        sb.append(')');
        String result = sb.toString();
        return result;
    }
}
