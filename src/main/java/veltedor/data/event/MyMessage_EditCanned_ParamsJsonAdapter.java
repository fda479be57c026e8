/*
 * Maps a JSON object with keys "canned_name", "message", "message_id" and "attachment_urls" to and
 * from MyMessage_EditCanned.Params using Moshi. The constructor builds three adapters once.
 * cannedNameAdapter handles both "canned_name" and "message_id", stringAdapter handles "message",
 * and a List<String> adapter handles "attachment_urls". fromJson accepts keys in any order and
 * requires canned_name and message_id, while message and attachment_urls may be null or absent.
 * toJson writes all four keys in table order.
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

public final class MyMessage_EditCanned_ParamsJsonAdapter extends JsonAdapter<MyMessage_EditCanned.Params> {
    private final JsonAdapter<List<String>> attachmentUrlsAdapter;
    private final JsonAdapter<String> cannedNameAdapter;
    private final JsonReader.Options options;
    private final JsonAdapter<String> stringAdapter;

    public MyMessage_EditCanned_ParamsJsonAdapter(Moshi moshi) {
        // selectName indexes follow this order: 0 canned_name, 1 message, 2 message_id, 3
        // attachment_urls, and the branches below rely on it.
        JsonReader.Options names = JsonReader.Options.of("canned_name", "message", "message_id", "attachment_urls");
        this.options = names;
        JsonAdapter<String> nameAdapter = moshi.adapter(String.class, SetsKt.emptySet(), "canned_name");
        this.cannedNameAdapter = nameAdapter;
        // In this class, stringAdapter is used only for the "message" key.
        JsonAdapter<String> messageAdapter = moshi.adapter(String.class, SetsKt.emptySet(), "message");
        this.stringAdapter = messageAdapter;
        JsonAdapter<List<String>> listAdapter = moshi.adapter(Types.newParameterizedType(List.class, String.class),
                SetsKt.emptySet(), "attachment_urls");
        this.attachmentUrlsAdapter = listAdapter;
    }

    @Override
    public MyMessage_EditCanned.Params fromJson(JsonReader reader) throws IOException {
        reader.beginObject();
        String cannedName = null;
        String message = null;
        String messageId = null;
        List<String> list = null;
        while (reader.hasNext()) {
            int index = reader.selectName(this.options);
            if (index == -1) {
                reader.skipName();
                reader.skipValue();
            } else if (index == 0) {
                cannedName = this.cannedNameAdapter.fromJson(reader);
                if (cannedName == null) {
                    JsonDataException exception = Util.unexpectedNull("canned_name", "canned_name", reader);
                    throw exception;
                }
            } else if (index == 1) {
                // message has no null check, so {"message":null,...} keeps it null, and it is
                // passed to the constructor as is.
                message = this.stringAdapter.fromJson(reader);
            } else if (index == 2) {
                // message_id is read through cannedNameAdapter, and unlike message, a null value
                // here fails at once.
                messageId = this.cannedNameAdapter.fromJson(reader);
                if (messageId == null) {
                    JsonDataException exception = Util.unexpectedNull("message_id", "message_id", reader);
                    throw exception;
                }
            } else if (index == 3) {
                list = this.attachmentUrlsAdapter.fromJson(reader);
            }
        }
        reader.endObject();
        // canned_name is checked before message_id, so {"message":"hi"} reports "canned_name".
        // {"canned_name":"c","message_id":"9"} succeeds with a null message and a null list.
        if (cannedName == null) {
            JsonDataException exception = Util.missingProperty("canned_name", "canned_name", reader);
            throw exception;
        } else if (messageId != null) {
            return new MyMessage_EditCanned.Params(cannedName, message, messageId, list);
        } else {
            JsonDataException exception = Util.missingProperty("message_id", "message_id", reader);
            throw exception;
        }
    }

    @Override
    public void toJson(JsonWriter writer, MyMessage_EditCanned.Params params) throws IOException {
        if (params != null) {
            writer.beginObject();
            writer.name("canned_name");
            this.cannedNameAdapter.toJson(writer, params.getCanned_name());
            writer.name("message");
            this.stringAdapter.toJson(writer, params.getMessage());
            writer.name("message_id");
            // message_id goes through the same adapter that wrote canned_name, matching how
            // fromJson reads it.
            this.cannedNameAdapter.toJson(writer, params.getMessage_id());
            writer.name("attachment_urls");
            this.attachmentUrlsAdapter.toJson(writer, params.getAttachment_urls());
            writer.endObject();
            return;
        }
        // A null Params is rejected before any output is written.
        throw new NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.");
    }

    @Override
    public String toString() {
        // Capacity 49 equals 21 for the prefix, 27 for the type name and 1 for ")".
        StringBuilder sb = new StringBuilder(49);
        sb.append("GeneratedJsonAdapter(");
        sb.append("MyMessage_EditCanned.Params");
        sb.append(')');
        String result = sb.toString();
        return result;
    }
}
