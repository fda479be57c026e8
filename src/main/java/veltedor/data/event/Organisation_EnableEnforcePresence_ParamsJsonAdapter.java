/*
 * Turns the parameters for enabling enforced presence into a JSON object with one required string
 * key, organisation_id, and reads them back. fromJson checks each key against a prebuilt name
 * table and skips keys it does not know. It builds the object only after the closing brace, and
 * only once a non-null value has been seen. toJson writes the same single key, and both directions
 * share the String adapter fetched from Moshi in the constructor.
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

public final class Organisation_EnableEnforcePresence_ParamsJsonAdapter extends JsonAdapter<Organisation_EnableEnforcePresence.Params> {
    /**
     * Name table for selectName; organisation_id is at position 0, which is the index the read
     * loop tests for.
     */
    private final JsonReader.Options options;
    private final JsonAdapter<String> stringAdapter;

    public Organisation_EnableEnforcePresence_ParamsJsonAdapter(Moshi moshi) {
        JsonReader.Options jsonReaderOptions = JsonReader.Options.of("organisation_id");
        this.options = jsonReaderOptions;
        JsonAdapter adapter = moshi.adapter(String.class, SetsKt.emptySet(), "organisation_id");
        this.stringAdapter = adapter;
    }

    @Override
    public Organisation_EnableEnforcePresence.Params fromJson(JsonReader reader) throws IOException {
        reader.beginObject();
        String str = null;
        while (reader.hasNext()) {
            // Gives the key's position in options, or -1 for an unlisted key; on -1 the name is
            // still unconsumed, so it has to be skipped before its value.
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
        // str is still null here when the key never appeared, e.g. for {} or {"other":1}.
        if (str != null) {
            return new Organisation_EnableEnforcePresence.Params(str);
        }
        JsonDataException exception = Util.missingProperty("organisation_id", "organisation_id", reader);
        throw exception;
    }

    @Override
    public void toJson(JsonWriter writer, Organisation_EnableEnforcePresence.Params params) throws IOException {
        // Only a non-null value is written; null falls through to the exception.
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
        StringBuilder sb = new StringBuilder(63);
        sb.append("GeneratedJsonAdapter(");
        sb.append("Organisation_EnableEnforcePresence.Params");
        sb.append(')');
        String result = sb.toString();
        return result;
    }
}
