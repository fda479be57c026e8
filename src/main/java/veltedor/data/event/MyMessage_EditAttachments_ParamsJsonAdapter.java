/*
 * Maps a JSON object with "message_id", a required string, and "attachment_urls", an optional list
 * of strings, to and from MyMessage_EditAttachments.Params using Moshi. The constructor fetches
 * one String adapter and one List<String> adapter. fromJson fills locals from whichever keys
 * appear, in any order, and builds the Params only after the object closes. toJson writes both
 * keys for every Params, in a fixed order.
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

public final class MyMessage_EditAttachments_ParamsJsonAdapter extends JsonAdapter<MyMessage_EditAttachments.Params> {
    private final JsonAdapter<List<String>> attachmentUrlsAdapter;
    private final JsonReader.Options options;
    private final JsonAdapter<String> stringAdapter;

    public MyMessage_EditAttachments_ParamsJsonAdapter(Moshi moshi) {
        // Table position fixes the selectName index: 0 for "message_id" and 1 for
        // "attachment_urls".
        JsonReader.Options names = JsonReader.Options.of("message_id", "attachment_urls");
        this.options = names;
        JsonAdapter<String> adapter = moshi.adapter(String.class, SetsKt.emptySet(), "message_id");
        this.stringAdapter = adapter;
        // The generic List<String> cannot be named by a class literal, so
        // Types.newParameterizedType builds it, letting Moshi pick an adapter whose elements are
        // strings.
        JsonAdapter<List<String>> listAdapter = moshi.adapter(Types.newParameterizedType(List.class, String.class),
                SetsKt.emptySet(), "attachment_urls");
        this.attachmentUrlsAdapter = listAdapter;
    }

    @Override
    public MyMessage_EditAttachments.Params fromJson(JsonReader reader) throws IOException {
        reader.beginObject();
        String messageId = null;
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
                // There is no null check here, so a JSON null or an absent key leaves list null,
                // and the Params is built with that null.
                list = this.attachmentUrlsAdapter.fromJson(reader);
            }
        }
        reader.endObject();
        // Only message_id is required, so {"attachment_urls":[]} ends in missingProperty for
        // "message_id".
        if (messageId != null) {
            return new MyMessage_EditAttachments.Params(messageId, list);
        }
        JsonDataException exception = Util.missingProperty("message_id", "message_id", reader);
        throw exception;
    }

    @Override
    public void toJson(JsonWriter writer, MyMessage_EditAttachments.Params params) throws IOException {
        if (params != null) {
            writer.beginObject();
            writer.name("message_id");
            this.stringAdapter.toJson(writer, params.getMessage_id());
            writer.name("attachment_urls");
            // attachment_urls is written for every Params with whatever the getter returns,
            // keeping the output symmetric with what fromJson accepts.
            this.attachmentUrlsAdapter.toJson(writer, params.getAttachment_urls());
            writer.endObject();
            return;
        }
        throw new NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.");
    }

    @Override
    public String toString() {
        // Capacity 54 is the exact result length: 21 for the prefix, 32 for the type name and 1
        // for ")".
        StringBuilder sb = new StringBuilder(54);
        sb.append("GeneratedJsonAdapter(");
        sb.append("MyMessage_EditAttachments.Params");
        sb.append(')');
        String result = sb.toString();
        return result;
    }
}
