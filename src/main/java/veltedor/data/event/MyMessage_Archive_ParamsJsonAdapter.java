/*
 * Converts MyMessage_Archive.Params to and from a JSON object with a single required string key,
 * message_id. fromJson ignores every other key and fails with a JsonDataException when message_id
 * is null or never appears. toJson writes just that one key, and refuses a null params.
 */
package veltedor.data.event;

import com.squareup.moshi.JsonDataException;
import com.squareup.moshi.internal.Util;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;

import java.io.IOException;

import kotlin.collections.SetsKt;

public final class MyMessage_Archive_ParamsJsonAdapter extends JsonAdapter<MyMessage_Archive.Params> {
    
    private final JsonReader.Options options;
    
    private final JsonAdapter<String> messageIdAdapter;
    
    public MyMessage_Archive_ParamsJsonAdapter(Moshi moshi) {
        super();
        // There is a single name, so selectName returns only 0 or -1.
        JsonReader.Options jsonReaderOptions = JsonReader.Options.of("message_id");
        this.options = jsonReaderOptions;
        JsonAdapter<String> messageIdAdapter = moshi.adapter(String.class, SetsKt.emptySet(), "message_id");
        this.messageIdAdapter = messageIdAdapter;
    }
    
    @Override
    public MyMessage_Archive.Params fromJson(JsonReader jsonReader) throws IOException {
        jsonReader.beginObject();
        String messageId = null;
        while (jsonReader.hasNext()) {
            int index = jsonReader.selectName(this.options);
            switch (index) {
                case -1:
                    // Unknown name: skip it and its value
                    jsonReader.skipName();
                    jsonReader.skipValue();
                    break;
                case 0:
                    // If message_id occurs twice, the later value wins.
                    messageId = this.messageIdAdapter.fromJson(jsonReader);
                    // An explicit null fails here, before the missing-key check.
                    if (messageId == null) {
                        JsonDataException unexpectedNull = Util.unexpectedNull("message_id", "message_id", jsonReader);
                        throw unexpectedNull;
                    }
                    break;
            }
        }
        jsonReader.endObject();
        // {"other":1} reaches here with messageId still null and throws missingProperty.
        if (messageId != null) {
            return new MyMessage_Archive.Params(messageId);
        }
        else {
            JsonDataException missingProperty = Util.missingProperty("message_id", "message_id", jsonReader);
            throw missingProperty;
        }
    }
    
    @Override
    public void toJson(JsonWriter jsonWriter, MyMessage_Archive.Params params) throws IOException {
        // A null params throws NullPointerException; nullSafe() gives a null-tolerant adapter.
        if (params != null) {
            jsonWriter.beginObject();
            jsonWriter.name("message_id");
            this.messageIdAdapter.toJson(jsonWriter, params.getMessage_id());
            jsonWriter.endObject();
            return;
        }
        throw new NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.");
    }
    
    @Override
    public String toString() {
        // 46 is the exact length: 20 + 2 + 24 for MyMessage_Archive.Params.
        StringBuilder sb = new StringBuilder(46);
        sb.append("GeneratedJsonAdapter");
        sb.append('(');
        sb.append("MyMessage_Archive.Params");
        sb.append(')');
        String result = sb.toString();
        return result;
    }
}
