/*
 * Turns the parameters for enabling hidden members into a JSON object holding a single required
 * organisation_id string, and reads them back. fromJson consumes the object key by key, ignores
 * names outside its table, and builds the object after endObject only when a non-null
 * organisation_id was read. toJson emits that one key. One String adapter, created from the Moshi
 * instance, does the value conversion both ways.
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

public final class Organisation_EnableHideMembers_ParamsJsonAdapter extends JsonAdapter<Organisation_EnableHideMembers.Params> {
    private final JsonReader.Options options;
    private final JsonAdapter<String> stringAdapter;

    public Organisation_EnableHideMembers_ParamsJsonAdapter(Moshi moshi) {
        // Position 0 of this table is organisation_id; selectName returns that position, and the
        // loop matches it against 0.
        JsonReader.Options jsonReaderOptions = JsonReader.Options.of("organisation_id");
        this.options = jsonReaderOptions;
        JsonAdapter adapter = moshi.adapter(String.class, SetsKt.emptySet(), "organisation_id");
        this.stringAdapter = adapter;
    }

    @Override
    public Organisation_EnableHideMembers.Params fromJson(JsonReader reader) throws IOException {
        reader.beginObject();
        String str = null;
        while (reader.hasNext()) {
            // Returns -1 for any key not in options, leaving that name unread so skipName can
            // consume it.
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
        // An object with no organisation_id key, such as {}, leaves str null and ends in a
        // missing-property error.
        if (str != null) {
            return new Organisation_EnableHideMembers.Params(str);
        }
        JsonDataException exception = Util.missingProperty("organisation_id", "organisation_id", reader);
        throw exception;
    }

    @Override
    public void toJson(JsonWriter writer, Organisation_EnableHideMembers.Params params) throws IOException {
        // Writing requires a non-null value; null goes to the exception below.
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
        StringBuilder sb = new StringBuilder(59);
        sb.append("GeneratedJsonAdapter(");
        sb.append("Organisation_EnableHideMembers.Params");
        sb.append(')');
        String result = sb.toString();
        return result;
    }
}
