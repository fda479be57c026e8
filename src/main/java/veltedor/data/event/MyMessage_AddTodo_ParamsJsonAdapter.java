/*
 * Reads and writes MyMessage_AddTodo.Params as a JSON object with the optional keys message and
 * attachment_urls. Neither key is required and neither is null-checked, so fromJson raises no
 * missing-key error of its own. An empty object gives Params with both values null, and unlisted
 * keys are skipped.
 */
package veltedor.data.event;

import java.io.IOException;
import java.util.List;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.Types;

import kotlin.collections.SetsKt;

public final class MyMessage_AddTodo_ParamsJsonAdapter extends JsonAdapter<MyMessage_AddTodo.Params> {
    
    private final JsonReader.Options options;
    
    private final JsonAdapter<String> messageAdapter;
    
    private final JsonAdapter<List<String>> attachmentUrlsAdapter;
    
    public MyMessage_AddTodo_ParamsJsonAdapter(Moshi moshi) {
        super();
        // Index 0 is message and index 1 is attachment_urls in the switch below.
        JsonReader.Options jsonReaderOptions = JsonReader.Options.of("message", "attachment_urls");
        this.options = jsonReaderOptions;
        JsonAdapter<String> messageAdapter = moshi.adapter(String.class, SetsKt.emptySet(), "message");
        this.messageAdapter = messageAdapter;
        // Parameterized List<String> type, so the list elements are read and written as strings.
        JsonAdapter<List<String>> attachmentUrlsAdapter = moshi.adapter(Types.newParameterizedType(List.class, String.class), SetsKt.emptySet(), "attachment_urls");
        this.attachmentUrlsAdapter = attachmentUrlsAdapter;
    }
    
    @Override
    public MyMessage_AddTodo.Params fromJson(JsonReader jsonReader) throws IOException {
        jsonReader.beginObject();
        String message = null;
        List<String> attachmentUrls = null;
        while (jsonReader.hasNext()) {
            // Unlisted keys give -1 and are skipped.
            int index = jsonReader.selectName(this.options);
            switch (index) {
                case -1:
                    // Unknown name: skip it and its value
                    jsonReader.skipName();
                    jsonReader.skipValue();
                    break;
                case 0:
                    // Any value the String adapter returns, null included, is kept, and a repeated
                    // key overwrites the earlier one.
                    message = this.messageAdapter.fromJson(jsonReader);
                    break;
                case 1:
                    attachmentUrls = this.attachmentUrlsAdapter.fromJson(jsonReader);
                    break;
            }
        }
        jsonReader.endObject();
        // There is no validation step, so {} produces Params(null, null).
        return new MyMessage_AddTodo.Params(message, attachmentUrls);
    }
    
    @Override
    public void toJson(JsonWriter jsonWriter, MyMessage_AddTodo.Params params) throws IOException {
        // Refuses a null params with NullPointerException instead of writing null.
        if (params != null) {
            jsonWriter.beginObject();
            jsonWriter.name("message");
            this.messageAdapter.toJson(jsonWriter, params.getMessage());
            jsonWriter.name("attachment_urls");
            this.attachmentUrlsAdapter.toJson(jsonWriter, params.getAttachment_urls());
            jsonWriter.endObject();
            return;
        }
        throw new NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.");
    }
    
    @Override
    public String toString() {
        // Capacity 46 = 20 + 2 + 24, the length of GeneratedJsonAdapter(MyMessage_AddTodo.Params).
        StringBuilder sb = new StringBuilder(46);
        sb.append("GeneratedJsonAdapter");
        sb.append('(');
        sb.append("MyMessage_AddTodo.Params");
        sb.append(')');
        String result = sb.toString();
        return result;
    }
}
