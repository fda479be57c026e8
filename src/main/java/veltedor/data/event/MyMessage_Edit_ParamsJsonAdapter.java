/*
 * Maps a JSON object with "message_id", "message" and "attachment_urls" to and from
 * MyMessage_Edit.Params using Moshi. The constructor builds one String adapter, which serves both
 * string keys, and a List<String> adapter for the list. fromJson reads keys in any order and skips
 * unknown ones. The two strings are required and must be non-null, while the list may be null or
 * absent. toJson writes all three keys in fixed order.
 */
package veltedor.data.event;

import com.squareup.moshi.JsonDataException;
import com.squareup.moshi.internal.Util;

import java.io.IOException;
import java.util.List;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.Types;

import kotlin.collections.SetsKt;

public final class MyMessage_Edit_ParamsJsonAdapter extends JsonAdapter<MyMessage_Edit.Params> {
    private final JsonAdapter<List<String>> attachmentUrlsAdapter;
    private final JsonReader.Options options;
    private final JsonAdapter<String> stringAdapter;

    public MyMessage_Edit_ParamsJsonAdapter(Moshi moshi) {
        // Table positions give the selectName indexes: 0 message_id, 1 message, 2 attachment_urls.
        JsonReader.Options names = JsonReader.Options.of("message_id", "message", "attachment_urls");
        this.options = names;
        JsonAdapter<String> adapter = moshi.adapter(String.class, SetsKt.emptySet(), "message_id");
        this.stringAdapter = adapter;
        // A generic List<String> has no class literal, so Types.newParameterizedType builds the
        // type Moshi needs to pick a string-element list adapter.
        JsonAdapter<List<String>> listAdapter = moshi.adapter(Types.newParameterizedType(List.class, String.class),
                SetsKt.emptySet(), "attachment_urls");
        this.attachmentUrlsAdapter = listAdapter;
    }

    @Override
    public MyMessage_Edit.Params fromJson(JsonReader reader) throws IOException {
        reader.beginObject();
        String messageId = null;
        String message = null;
        List<String> list = null;
        while (reader.hasNext()) {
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
                // A null message fails immediately, just like message_id, and a repeated key
                // overwrites the earlier value.
                message = this.stringAdapter.fromJson(reader);
                if (message == null) {
                    JsonDataException exception = Util.unexpectedNull("message", "message", reader);
                    throw exception;
                }
            } else if (index == 2) {
                // The list is taken as returned, so a JSON null or a missing key gives a Params
                // with a null list.
                list = this.attachmentUrlsAdapter.fromJson(reader);
            }
        }
        reader.endObject();
        // The required keys are checked in order: {"message":"x"} reports "message_id", and
        // {"message_id":"1"} reports "message".
        if (messageId == null) {
            JsonDataException exception = Util.missingProperty("message_id", "message_id", reader);
            throw exception;
        } else if (message != null) {
            return new MyMessage_Edit.Params(messageId, message, list);
        } else {
            JsonDataException exception = Util.missingProperty("message", "message", reader);
            throw exception;
        }
    }

    @Override
    public void toJson(JsonWriter writer, MyMessage_Edit.Params params) throws IOException {
        if (params != null) {
            writer.beginObject();
            writer.name("message_id");
            this.stringAdapter.toJson(writer, params.getMessage_id());
            writer.name("message");
            this.stringAdapter.toJson(writer, params.getMessage());
            writer.name("attachment_urls");
            this.attachmentUrlsAdapter.toJson(writer, params.getAttachment_urls());
            writer.endObject();
            return;
        }
        // Only a non-null Params can be written, and null stops here with nothing emitted.
        throw new NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.");
    }

    @Override
    public String toString() {
        // Capacity 43 equals 21 for the prefix, 21 for the type name and 1 for ")".
        StringBuilder sb = new StringBuilder(43);
        sb.append("GeneratedJsonAdapter(");
        sb.append("MyMessage_Edit.Params");
        sb.append(')');
        String result = sb.toString();
        return result;
    }
}
