/*
 * Turns the parameters for fetching an organisation into a JSON object with one required
 * organisation_id string, and reads them back. fromJson matches each key against its name table,
 * skips unknown keys, and returns a new object after endObject only when a non-null value was
 * read. toJson writes the one key back. Both directions go through the String adapter looked up
 * from Moshi at construction.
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

public final class Organisation_Get_ParamsJsonAdapter extends JsonAdapter<Organisation_Get.Params> {
    private final JsonReader.Options options;
    private final JsonAdapter<String> stringAdapter;

    public Organisation_Get_ParamsJsonAdapter(Moshi moshi) {
        // selectName returns 0 for organisation_id, its position in this table.
        JsonReader.Options jsonReaderOptions = JsonReader.Options.of("organisation_id");
        this.options = jsonReaderOptions;
        JsonAdapter adapter = moshi.adapter(String.class, SetsKt.emptySet(), "organisation_id");
        this.stringAdapter = adapter;
    }

    @Override
    public Organisation_Get.Params fromJson(JsonReader reader) throws IOException {
        reader.beginObject();
        String str = null;
        while (reader.hasNext()) {
            // An unlisted key yields -1 and leaves its name unread for skipName.
            int index = reader.selectName(this.options);
            if (index == -1) {
                // unknown key: skip it together with its value
                reader.skipName();
                reader.skipValue();
            } else if (index == 0 && (str = this.stringAdapter.fromJson(reader)) == null) {
                JsonDataException exception = Util.unexpectedNull("organisation_id", "organisation_id", reader);
                throw exception;
            }
        }
        reader.endObject();
        // str stays null if the key never appeared, as in {"a":1}.
        if (str != null) {
            return new Organisation_Get.Params(str);
        }
        JsonDataException exception = Util.missingProperty("organisation_id", "organisation_id", reader);
        throw exception;
    }

    @Override
    public void toJson(JsonWriter writer, Organisation_Get.Params params) throws IOException {
        // A null params object is not written and falls through to the exception.
        if (params != null) {
            writer.beginObject();
            writer.name("organisation_id");
            this.stringAdapter.toJson(writer, params.getOrganisation_id());
            writer.endObject();
            return;
        }
        throw new NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.");
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(45);
        sb.append("GeneratedJsonAdapter(");
        sb.append("Organisation_Get.Params");
        sb.append(')');
        String result = sb.toString();
        return result;
    }
}
