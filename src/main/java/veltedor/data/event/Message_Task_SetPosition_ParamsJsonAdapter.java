/*
 * Converts Message_Task_SetPosition.Params to and from a JSON object with five keys:
 * conversation_id, message_nr, section_id, prev_message_nr and from_message_nr. Only three
 * delegate adapters are built, because the two String keys share one and the two required long
 * keys share another, while from_message_nr uses a nullable Long adapter. fromJson reads every key
 * in one pass and ignores unknown ones, then checks the four required keys before building Params.
 * toJson writes the five keys in a fixed order.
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

public final class Message_Task_SetPosition_ParamsJsonAdapter extends JsonAdapter<Message_Task_SetPosition.Params> {
    
    /**
     * Holds five names whose positions 0 to 4 are the case labels in fromJson. Keeping the names
     * and the cases in step is what maps each key to its variable.
     */
    private final JsonReader.Options options;
    
    private final JsonAdapter<String> conversationIdAdapter;
    
    private final JsonAdapter<Long> messageNrAdapter;
    
    private final JsonAdapter<Long> fromMessageNrAdapter;
    
    public Message_Task_SetPosition_ParamsJsonAdapter(Moshi moshi) {
        super();
        JsonReader.Options jsonReaderOptions = JsonReader.Options.of("conversation_id", "message_nr", "section_id", "prev_message_nr", "from_message_nr");
        this.options = jsonReaderOptions;
        // Despite its name, this adapter also reads and writes section_id, since both keys are
        // plain non-null Strings.
        JsonAdapter<String> conversationIdAdapter = moshi.adapter(String.class, SetsKt.emptySet(), "conversation_id");
        this.conversationIdAdapter = conversationIdAdapter;
        // Also serves prev_message_nr. Long.TYPE gives the primitive long adapter that both
        // required numbers need.
        JsonAdapter<Long> messageNrAdapter = moshi.adapter(Long.TYPE, SetsKt.emptySet(), "message_nr");
        this.messageNrAdapter = messageNrAdapter;
        // The only boxed, nullable adapter, used just for from_message_nr.
        JsonAdapter<Long> fromMessageNrAdapter = moshi.adapter(Long.class, SetsKt.emptySet(), "from_message_nr");
        this.fromMessageNrAdapter = fromMessageNrAdapter;
    }
    
    @Override
    public Message_Task_SetPosition.Params fromJson(JsonReader jsonReader) throws IOException {
        jsonReader.beginObject();
        // The locals are boxed and start as null, so null after the loop means the key never
        // appeared.
        Long messageNr = null;
        Long prevMessageNr = null;
        String conversationId = null;
        String sectionId = null;
        Long fromMessageNr = null;
        while (jsonReader.hasNext()) {
            // Index of the key within options, or -1 when no listed name matches.
            int index = jsonReader.selectName(this.options);
            switch (index) {
                case -1:
                    // Unknown name: skip it and its value
                    jsonReader.skipName();
                    jsonReader.skipValue();
                    break;
                case 0:
                    conversationId = this.conversationIdAdapter.fromJson(jsonReader);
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
                    // section_id is read with the String adapter shared with conversation_id, and
                    // a JSON null here throws at once.
                    sectionId = this.conversationIdAdapter.fromJson(jsonReader);
                    if (sectionId == null) {
                        JsonDataException unexpectedNull = Util.unexpectedNull("section_id", "section_id", jsonReader);
                        throw unexpectedNull;
                    }
                    break;
                case 3:
                    // prev_message_nr goes through the same long adapter as message_nr and is
                    // required in the same way.
                    prevMessageNr = this.messageNrAdapter.fromJson(jsonReader);
                    if (prevMessageNr == null) {
                        JsonDataException unexpectedNull = Util.unexpectedNull("prev_message_nr", "prev_message_nr", jsonReader);
                        throw unexpectedNull;
                    }
                    break;
                case 4:
                    // Left unchecked, so an absent or null from_message_nr simply stays null.
                    fromMessageNr = this.fromMessageNrAdapter.fromJson(jsonReader);
                    break;
            }
        }
        jsonReader.endObject();
        // The checks run in the fixed order conversation_id, message_nr, section_id,
        // prev_message_nr, so only the first missing key is reported. For
        // {"conversation_id":"c","message_nr":1}, the error names section_id.
        if (conversationId == null) {
            JsonDataException missingProperty = Util.missingProperty("conversation_id", "conversation_id", jsonReader);
            throw missingProperty;
        }
        else if (messageNr == null) {
            JsonDataException missingProperty = Util.missingProperty("message_nr", "message_nr", jsonReader);
            throw missingProperty;
        }
        else {
            // messageNr is unboxed before the remaining checks, since it cannot be null at this
            // point.
            long longValue = messageNr.longValue();
            if (sectionId == null) {
                JsonDataException missingProperty = Util.missingProperty("section_id", "section_id", jsonReader);
                throw missingProperty;
            }
            else if (prevMessageNr == null) {
                JsonDataException missingProperty = Util.missingProperty("prev_message_nr", "prev_message_nr", jsonReader);
                throw missingProperty;
            }
            else {
                return new Message_Task_SetPosition.Params(conversationId, longValue, sectionId, prevMessageNr.longValue(), fromMessageNr);
            }
        }
    }
    
    @Override
    public void toJson(JsonWriter jsonWriter, Message_Task_SetPosition.Params params) throws IOException {
        // A null params throws NullPointerException, and nullSafe() is the wrapper the message
        // points to.
        if (params != null) {
            jsonWriter.beginObject();
            jsonWriter.name("conversation_id");
            this.conversationIdAdapter.toJson(jsonWriter, params.getConversation_id());
            jsonWriter.name("message_nr");
            this.messageNrAdapter.toJson(jsonWriter, params.getMessage_nr());
            jsonWriter.name("section_id");
            // The write order follows the options order: section_id again goes through the String
            // adapter, and prev_message_nr through the long one.
            this.conversationIdAdapter.toJson(jsonWriter, params.getSection_id());
            jsonWriter.name("prev_message_nr");
            this.messageNrAdapter.toJson(jsonWriter, params.getPrev_message_nr());
            jsonWriter.name("from_message_nr");
            this.fromMessageNrAdapter.toJson(jsonWriter, params.getFrom_message_nr());
            jsonWriter.endObject();
            return;
        }
        throw new NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.");
    }
    
    @Override
    public String toString() {
        // 53 matches the result length: 20 for GeneratedJsonAdapter, 2 parentheses and 31 for
        // Message_Task_SetPosition.Params.
        StringBuilder sb = new StringBuilder(53);
        sb.append("GeneratedJsonAdapter");
        sb.append('(');
        sb.append("Message_Task_SetPosition.Params");
        sb.append(')');
        String result = sb.toString();
        return result;
    }
}
