/*
 * Turns the parameters for adding a task section into a JSON object and back. The object holds two
 * required strings, conversation_id and section_name, and an optional prev_section_id. fromJson
 * reads the keys in any order and skips unknown ones. A null for either required key throws as
 * soon as it is read, and absent required keys are reported after endObject. prev_section_id may
 * be null or missing and is passed through as null. toJson always writes all three keys in a fixed
 * order.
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

public final class Section_Task_Add_ParamsJsonAdapter extends JsonAdapter<Section_Task_Add.Params> {
    private final JsonReader.Options options;
    private final JsonAdapter<String> nullableStringAdapter;
    private final JsonAdapter<String> stringAdapter;

    public Section_Task_Add_ParamsJsonAdapter(Moshi moshi) {
        // Indices 0, 1 and 2 follow this order and drive the branches in fromJson.
        JsonReader.Options jsonReaderOptions = JsonReader.Options.of("conversation_id", "section_name", "prev_section_id");
        this.options = jsonReaderOptions;
        // Serves conversation_id and section_name, whose null results fromJson rejects.
        JsonAdapter adapter = moshi.adapter(String.class, SetsKt.emptySet(), "conversation_id");
        this.stringAdapter = adapter;
        // Serves prev_section_id, whose null result fromJson keeps instead of rejecting.
        JsonAdapter nullableAdapter = moshi.adapter(String.class, SetsKt.emptySet(), "prev_section_id");
        this.nullableStringAdapter = nullableAdapter;
    }

    @Override
    public Section_Task_Add.Params fromJson(JsonReader reader) throws IOException {
        reader.beginObject();
        String str = null;
        String str2 = null;
        String str3 = null;
        while (reader.hasNext()) {
            int index = reader.selectName(this.options);
            if (index == -1) {
                // unknown key: skip it together with its value
                reader.skipName();
                reader.skipValue();
            } else if (index == 0) {
                // A repeated conversation_id overwrites the earlier value; a JSON null throws
                // here.
                str = this.stringAdapter.fromJson(reader);
                if (str == null) {
                    JsonDataException exception = Util.unexpectedNull("conversation_id", "conversation_id", reader);
                    throw exception;
                }
            } else if (index == 1) {
                str2 = this.stringAdapter.fromJson(reader);
                if (str2 == null) {
                    JsonDataException exception = Util.unexpectedNull("section_name", "section_name", reader);
                    throw exception;
                }
            } else if (index == 2) {
                // There is no null check: prev_section_id given as JSON null, or left out
                // altogether, leaves str3 null and it goes straight into the constructor.
                str3 = this.nullableStringAdapter.fromJson(reader);
            }
        }
        reader.endObject();
        // conversation_id is checked before section_name, so {} reports conversation_id, while
        // {"conversation_id":"c"} reports section_name.
        if (str == null) {
            JsonDataException exception = Util.missingProperty("conversation_id", "conversation_id", reader);
            throw exception;
        } else if (str2 != null) {
            return new Section_Task_Add.Params(str, str2, str3);
        } else {
            JsonDataException exception = Util.missingProperty("section_name", "section_name", reader);
            throw exception;
        }
    }

    @Override
    public void toJson(JsonWriter writer, Section_Task_Add.Params params) throws IOException {
        if (params != null) {
            writer.beginObject();
            writer.name("conversation_id");
            this.stringAdapter.toJson(writer, params.getConversation_id());
            writer.name("section_name");
            this.stringAdapter.toJson(writer, params.getSection_name());
            // Written unconditionally; a null prev_section_id is handed to the nullable adapter
            // rather than refused.
            writer.name("prev_section_id");
            this.nullableStringAdapter.toJson(writer, params.getPrev_section_id());
            writer.endObject();
            return;
        }
        throw new NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.");
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(45);
        sb.append("GeneratedJsonAdapter(");
        sb.append("Section_Task_Add.Params");
        sb.append(')');
        String result = sb.toString();
        return result;
    }
}
