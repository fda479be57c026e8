/*
 * Maps a JSON object with two required string keys, "message_id" and "message", to and from
 * MyMessage_EditBody.Params using Moshi. A single String adapter, built once in the constructor,
 * reads and writes both values. fromJson collects the keys in any order and skips unknown ones. It
 * builds the Params only when both keys were seen with non-null values, and toJson writes them
 * back in fixed order.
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

public final class MyMessage_EditBody_ParamsJsonAdapter extends JsonAdapter<MyMessage_EditBody.Params> {
    private final JsonReader.Options options;
    private final JsonAdapter<String> stringAdapter;

    public MyMessage_EditBody_ParamsJsonAdapter(Moshi moshi) {
        JsonReader.Options names = JsonReader.Options.of("message_id", "message");
        this.options = names;
        // This one adapter also serves the "message" key, so both fields share identical string
        // handling.
        JsonAdapter<String> adapter = moshi.adapter(String.class, SetsKt.emptySet(), "message_id");
        this.stringAdapter = adapter;
    }

    @Override
    public MyMessage_EditBody.Params fromJson(JsonReader reader) throws IOException {
        reader.beginObject();
        String messageId = null;
        String message = null;
        while (reader.hasNext()) {
            // Index 0 is "message_id" and index 1 is "message", matching the order given to
            // Options.of.
            int index = reader.selectName(this.options);
            if (index == -1) {
                reader.skipName();
                reader.skipValue();
            } else if (index == 0) {
                messageId = this.stringAdapter.fromJson(reader);
                if (messageId == null) {
                    JsonDataException exception = Util.unexpectedNull("message_id", "message_id", reader);
                    throw exception;
                }
            } else if (index == 1) {
                // A null message fails immediately, under the same rule as message_id.
                message = this.stringAdapter.fromJson(reader);
                if (message == null) {
                    JsonDataException exception = Util.unexpectedNull("message", "message", reader);
                    throw exception;
                }
            }
        }
        reader.endObject();
        // The checks run in order, so when both keys are missing, as in {}, only "message_id" is
        // reported, while {"message_id":"7"} reports "message".
        if (messageId == null) {
            JsonDataException exception = Util.missingProperty("message_id", "message_id", reader);
            throw exception;
        } else if (message != null) {
            return new MyMessage_EditBody.Params(messageId, message);
        } else {
            JsonDataException exception = Util.missingProperty("message", "message", reader);
            throw exception;
        }
    }

    @Override
    public void toJson(JsonWriter writer, MyMessage_EditBody.Params params) throws IOException {
        if (params != null) {
            writer.beginObject();
            writer.name("message_id");
            this.stringAdapter.toJson(writer, params.getMessage_id());
            writer.name("message");
            this.stringAdapter.toJson(writer, params.getMessage());
            writer.endObject();
            return;
        }
        // Only a non-null Params can be written, and a null one stops here before anything is
        // emitted.
        throw new NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.");
    }

    @Override
    public String toString() {
        // Capacity 47 equals 21 for the prefix, 25 for the type name and 1 for ")", the exact
        // result length.
        StringBuilder sb = new StringBuilder(47);
        sb.append("GeneratedJsonAdapter(");
        sb.append("MyMessage_EditBody.Params");
        sb.append(')');
        String result = sb.toString();
        return result;
    }
}
