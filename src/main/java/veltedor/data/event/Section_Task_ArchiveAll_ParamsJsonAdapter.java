/*
 * Turns the parameters for archiving all tasks in a section into a JSON object with two required
 * strings, conversation_id and section_id, and reads them back. fromJson takes the keys in any
 * order, skips unrecognised ones, and keeps the last value for each. It builds the object only
 * after endObject, once both values are known non-null. toJson writes both keys in a fixed order,
 * and a single String adapter handles both fields.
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

public final class Section_Task_ArchiveAll_ParamsJsonAdapter extends JsonAdapter<Section_Task_ArchiveAll.Params> {
    private final JsonReader.Options options;
    private final JsonAdapter<String> stringAdapter;

    public Section_Task_ArchiveAll_ParamsJsonAdapter(Moshi moshi) {
        // Position 0 is conversation_id and position 1 is section_id; the read branches depend on
        // this order.
        JsonReader.Options jsonReaderOptions = JsonReader.Options.of("conversation_id", "section_id");
        this.options = jsonReaderOptions;
        // One adapter shared by both fields; the empty annotation set selects the unqualified
        // String adapter.
        JsonAdapter adapter = moshi.adapter(String.class, SetsKt.emptySet(), "conversation_id");
        this.stringAdapter = adapter;
    }

    @Override
    public Section_Task_ArchiveAll.Params fromJson(JsonReader reader) throws IOException {
        reader.beginObject();
        String str = null;
        String str2 = null;
        while (reader.hasNext()) {
            int index = reader.selectName(this.options);
            if (index == -1) {
                // unknown key: skip it together with its value
                reader.skipName();
                reader.skipValue();
            } else if (index == 0) {
                // A duplicate key overwrites the earlier value, and a null value throws at once.
                str = this.stringAdapter.fromJson(reader);
                if (str == null) {
                    JsonDataException exception = Util.unexpectedNull("conversation_id", "conversation_id", reader);
                    throw exception;
                }
            } else if (index == 1 && (str2 = this.stringAdapter.fromJson(reader)) == null) {
                JsonDataException exception = Util.unexpectedNull("section_id", "section_id", reader);
                throw exception;
            }
        }
        reader.endObject();
        // conversation_id is checked first, so {} reports it as missing, and
        // {"conversation_id":"c"} then reports section_id.
        if (str == null) {
            JsonDataException exception = Util.missingProperty("conversation_id", "conversation_id", reader);
            throw exception;
        } else if (str2 != null) {
            return new Section_Task_ArchiveAll.Params(str, str2);
        } else {
            JsonDataException exception = Util.missingProperty("section_id", "section_id", reader);
            throw exception;
        }
    }

    @Override
    public void toJson(JsonWriter writer, Section_Task_ArchiveAll.Params params) throws IOException {
        // A null params object skips the writes and reaches the exception below.
        if (params != null) {
            writer.beginObject();
            writer.name("conversation_id");
            this.stringAdapter.toJson(writer, params.getConversation_id());
            writer.name("section_id");
            this.stringAdapter.toJson(writer, params.getSection_id());
            writer.endObject();
            return;
        }
        throw new NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.");
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(52);
        sb.append("GeneratedJsonAdapter(");
        sb.append("Section_Task_ArchiveAll.Params");
        sb.append(')');
        String result = sb.toString();
        return result;
    }
}
