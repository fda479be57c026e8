/*
 * Turns Message_UnmarkSpam.Params into a JSON object and back, using the keys conversation_id,
 * message_nr and from_message_nr. Three delegate adapters are fetched from Moshi in the
 * constructor and kept for every later call. Parsing accepts the keys in whatever order they
 * arrive and throws a JsonDataException for a null or missing conversation_id or message_nr, while
 * from_message_nr may stay null. Writing emits the three keys in a fixed order.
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

public final class Message_UnmarkSpam_ParamsJsonAdapter extends JsonAdapter<Message_UnmarkSpam.Params> {
    
    /**
     * Matches names to the case indexes 0 to 2 below, so the order of the names and the order of
     * the cases must agree.
     */
    private final JsonReader.Options options;
    
    private final JsonAdapter<String> conversationIdAdapter;
    
    private final JsonAdapter<Long> messageNrAdapter;
    
    private final JsonAdapter<Long> fromMessageNrAdapter;
    
    public Message_UnmarkSpam_ParamsJsonAdapter(Moshi moshi) {
        super();
        JsonReader.Options jsonReaderOptions = JsonReader.Options.of("conversation_id", "message_nr", "from_message_nr");
        this.options = jsonReaderOptions;
        JsonAdapter<String> conversationIdAdapter = moshi.adapter(String.class, SetsKt.emptySet(), "conversation_id");
        this.conversationIdAdapter = conversationIdAdapter;
        // Long.TYPE selects the primitive long adapter for the required message_nr.
        JsonAdapter<Long> messageNrAdapter = moshi.adapter(Long.TYPE, SetsKt.emptySet(), "message_nr");
        this.messageNrAdapter = messageNrAdapter;
        // Nullable boxed Long for from_message_nr, which may have no value.
        JsonAdapter<Long> fromMessageNrAdapter = moshi.adapter(Long.class, SetsKt.emptySet(), "from_message_nr");
        this.fromMessageNrAdapter = fromMessageNrAdapter;
    }
    
    @Override
    public Message_UnmarkSpam.Params fromJson(JsonReader jsonReader) throws IOException {
        jsonReader.beginObject();
        String conversationId = null;
        Long messageNr = null;
        Long fromMessageNr = null;
        while (jsonReader.hasNext()) {
            // Gives 0 to 2 for a listed key and -1 otherwise.
            int index = jsonReader.selectName(this.options);
            switch (index) {
                case -1:
                    // Unknown name: skip it and its value
                    jsonReader.skipName();
                    jsonReader.skipValue();
                    break;
                case 0:
                    conversationId = this.conversationIdAdapter.fromJson(jsonReader);
                    // A JSON null here is an error at once, naming conversation_id.
                    if (conversationId == null) {
                        JsonDataException unexpectedNull = Util.unexpectedNull("conversation_id", "conversation_id", jsonReader);
                        throw unexpectedNull;
                    }
                    break;
                case 1:
                    messageNr = this.messageNrAdapter.fromJson(jsonReader);
                    if (messageNr == null) {
                        JsonDataException unexpectedNull = Util.unexpectedNull("message_nr", "message_nr", jsonReader);
                        throw unexpectedNull;
                    }
                    break;
                case 2:
                    // No check is made, so from_message_nr may remain null.
                    fromMessageNr = this.fromMessageNrAdapter.fromJson(jsonReader);
                    break;
            }
        }
        jsonReader.endObject();
        // With {"message_nr":5}, the loop ends with conversationId still null, so this branch
        // throws for conversation_id; message_nr is checked only after that.
        if (conversationId == null) {
            JsonDataException missingProperty = Util.missingProperty("conversation_id", "conversation_id", jsonReader);
            throw missingProperty;
        }
        else if (messageNr == null) {
            JsonDataException missingProperty = Util.missingProperty("message_nr", "message_nr", jsonReader);
            throw missingProperty;
        }
        else {
            // Taking the long value is fine here, because both required checks have passed.
            return new Message_UnmarkSpam.Params(conversationId, messageNr.longValue(), fromMessageNr);
        }
    }
    
    @Override
    public void toJson(JsonWriter jsonWriter, Message_UnmarkSpam.Params params) throws IOException {
        // A null params is not written as JSON null but throws; nullSafe() wraps the adapter to
        // allow null.
        if (params != null) {
            jsonWriter.beginObject();
            jsonWriter.name("conversation_id");
            this.conversationIdAdapter.toJson(jsonWriter, params.getConversation_id());
            jsonWriter.name("message_nr");
            this.messageNrAdapter.toJson(jsonWriter, params.getMessage_nr());
            jsonWriter.name("from_message_nr");
            this.fromMessageNrAdapter.toJson(jsonWriter, params.getFrom_message_nr());
            jsonWriter.endObject();
            return;
        }
        throw new NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.");
    }
    
    @Override
    public String toString() {
        // 47 = 20 for GeneratedJsonAdapter + 2 parentheses + 25 for Message_UnmarkSpam.Params.
        StringBuilder sb = new StringBuilder(47);
        sb.append("GeneratedJsonAdapter");
        sb.append('(');
        sb.append("Message_UnmarkSpam.Params");
        sb.append(')');
        String result = sb.toString();
        return result;
    }
}
