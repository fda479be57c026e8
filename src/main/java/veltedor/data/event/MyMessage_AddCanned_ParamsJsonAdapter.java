/*
 * Serializes MyMessage_AddCanned.Params as a JSON object with canned_name, message and
 * attachment_urls, and parses it back. canned_name is the only required key: fromJson throws if it
 * is null or absent, while message and attachment_urls pass through unchecked and may end up null.
 * The attachment URLs use a List<String> adapter built from a parameterized type.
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

public final class MyMessage_AddCanned_ParamsJsonAdapter extends JsonAdapter<MyMessage_AddCanned.Params> {
    
    private final JsonReader.Options options;
    
    private final JsonAdapter<String> cannedNameAdapter;
    
    private final JsonAdapter<String> messageAdapter;
    
    private final JsonAdapter<List<String>> attachmentUrlsAdapter;
    
    public MyMessage_AddCanned_ParamsJsonAdapter(Moshi moshi) {
        super();
        // The positions 0, 1 and 2 of these names are the case labels in fromJson.
        JsonReader.Options jsonReaderOptions = JsonReader.Options.of("canned_name", "message", "attachment_urls");
        this.options = jsonReaderOptions;
        JsonAdapter<String> cannedNameAdapter = moshi.adapter(String.class, SetsKt.emptySet(), "canned_name");
        this.cannedNameAdapter = cannedNameAdapter;
        JsonAdapter<String> messageAdapter = moshi.adapter(String.class, SetsKt.emptySet(), "message");
        this.messageAdapter = messageAdapter;
        // Types.newParameterizedType builds the List<String> type, so Moshi returns an adapter for
        // a list of strings rather than a raw List.
        JsonAdapter<List<String>> attachmentUrlsAdapter = moshi.adapter(Types.newParameterizedType(List.class, String.class), SetsKt.emptySet(), "attachment_urls");
        this.attachmentUrlsAdapter = attachmentUrlsAdapter;
    }
    
    @Override
    public MyMessage_AddCanned.Params fromJson(JsonReader jsonReader) throws IOException {
        jsonReader.beginObject();
        String cannedName = null;
        String message = null;
        List<String> attachmentUrls = null;
        while (jsonReader.hasNext()) {
            // Position of the key in options (0 to 2), or -1 if it is unlisted.
            int index = jsonReader.selectName(this.options);
            switch (index) {
                case -1:
                    // Unknown name: skip it and its value
                    jsonReader.skipName();
                    jsonReader.skipValue();
                    break;
                case 0:
                    cannedName = this.cannedNameAdapter.fromJson(jsonReader);
                    // An explicit null canned_name throws straight away, before the missing-key
                    // check.
                    if (cannedName == null) {
                        JsonDataException unexpectedNull = Util.unexpectedNull("canned_name", "canned_name", jsonReader);
                        throw unexpectedNull;
                    }
                    break;
                case 1:
                    // message has no null check, so whatever the String adapter returns, null
                    // included, is kept, and a repeated key overwrites.
                    message = this.messageAdapter.fromJson(jsonReader);
                    break;
                case 2:
                    // The same holds for attachment_urls: the list is stored as returned, null
                    // included.
                    attachmentUrls = this.attachmentUrlsAdapter.fromJson(jsonReader);
                    break;
            }
        }
        jsonReader.endObject();
        // Only canned_name is validated, so {"canned_name":"x"} yields Params("x", null, null).
        if (cannedName != null) {
            return new MyMessage_AddCanned.Params(cannedName, message, attachmentUrls);
        }
        else {
            JsonDataException missingProperty = Util.missingProperty("canned_name", "canned_name", jsonReader);
            throw missingProperty;
        }
    }
    
    @Override
    public void toJson(JsonWriter jsonWriter, MyMessage_AddCanned.Params params) throws IOException {
        // A null params throws NullPointerException; wrap with nullSafe() to allow null.
        if (params != null) {
            jsonWriter.beginObject();
            jsonWriter.name("canned_name");
            this.cannedNameAdapter.toJson(jsonWriter, params.getCanned_name());
            jsonWriter.name("message");
            this.messageAdapter.toJson(jsonWriter, params.getMessage());
            jsonWriter.name("attachment_urls");
            // All three keys are always named, even when message or attachment_urls is null.
            this.attachmentUrlsAdapter.toJson(jsonWriter, params.getAttachment_urls());
            jsonWriter.endObject();
            return;
        }
        throw new NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.");
    }
    
    @Override
    public String toString() {
        // 48 = 20 + 2 + 26, the last being the length of MyMessage_AddCanned.Params.
        StringBuilder sb = new StringBuilder(48);
        sb.append("GeneratedJsonAdapter");
        sb.append('(');
        sb.append("MyMessage_AddCanned.Params");
        sb.append(')');
        String result = sb.toString();
        return result;
    }
}
