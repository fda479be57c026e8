/*
 * Turns the parameters for enabling the not-managed banner into a JSON object with one required
 * key, organisation_id, holding a string, and reads them back. fromJson steps through the object's
 * keys, discards unknown ones, and waits until the closing brace to confirm a non-null value was
 * read before building the result. toJson writes the single key back out. The String adapter from
 * the constructor is used in both directions.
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

public final class Organisation_EnableShowNotManagedBanner_ParamsJsonAdapter extends JsonAdapter<Organisation_EnableShowNotManagedBanner.Params> {
    private final JsonReader.Options options;
    private final JsonAdapter<String> stringAdapter;

    public Organisation_EnableShowNotManagedBanner_ParamsJsonAdapter(Moshi moshi) {
        // The loop relies on organisation_id being at position 0 in this table.
        JsonReader.Options jsonReaderOptions = JsonReader.Options.of("organisation_id");
        this.options = jsonReaderOptions;
        // The empty annotation set means Moshi supplies its plain String adapter.
        JsonAdapter adapter = moshi.adapter(String.class, SetsKt.emptySet(), "organisation_id");
        this.stringAdapter = adapter;
    }

    @Override
    public Organisation_EnableShowNotManagedBanner.Params fromJson(JsonReader reader) throws IOException {
        reader.beginObject();
        String str = null;
        while (reader.hasNext()) {
            // Yields 0 for organisation_id and -1 for anything else; after -1 the name still has
            // to be consumed.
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
        // Null here means the key was absent, for example in {"x":true}.
        if (str != null) {
            return new Organisation_EnableShowNotManagedBanner.Params(str);
        }
        JsonDataException exception = Util.missingProperty("organisation_id", "organisation_id", reader);
        throw exception;
    }

    @Override
    public void toJson(JsonWriter writer, Organisation_EnableShowNotManagedBanner.Params params) throws IOException {
        // A null params object skips the writes and reaches the exception below.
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
        StringBuilder sb = new StringBuilder(68);
        sb.append("GeneratedJsonAdapter(");
        sb.append("Organisation_EnableShowNotManagedBanner.Params");
        sb.append(')');
        String result = sb.toString();
        return result;
    }
}
