/*
 * Turns the parameters for enabling a named flag on an organisation into a JSON object and back.
 * The object has two required string keys, organisation_id and flag_name. fromJson accepts the
 * keys in any order, skips unknown ones and keeps the last value seen for each. Only after
 * endObject does it check that both arrived before building the object. toJson writes both keys in
 * a fixed order, and one String adapter serves both fields in both directions.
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

public final class Organisation_EnableFlag_ParamsJsonAdapter extends JsonAdapter<Organisation_EnableFlag.Params> {
    private final JsonReader.Options options;
    private final JsonAdapter<String> stringAdapter;

    public Organisation_EnableFlag_ParamsJsonAdapter(Moshi moshi) {
        // Index 0 maps to organisation_id and index 1 to flag_name; reordering these names changes
        // which branch below handles each key.
        JsonReader.Options jsonReaderOptions = JsonReader.Options.of("organisation_id", "flag_name");
        this.options = jsonReaderOptions;
        // Shared by both fields; the empty annotation set requests the unqualified String adapter.
        JsonAdapter adapter = moshi.adapter(String.class, SetsKt.emptySet(), "organisation_id");
        this.stringAdapter = adapter;
    }

    @Override
    public Organisation_EnableFlag.Params fromJson(JsonReader reader) throws IOException {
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
                // A repeated key overwrites the earlier value, while a JSON null throws here at
                // once instead of waiting for the end-of-object checks.
                str = this.stringAdapter.fromJson(reader);
                if (str == null) {
                    JsonDataException exception = Util.unexpectedNull("organisation_id", "organisation_id", reader);
                    throw exception;
                }
            } else if (index == 1 && (str2 = this.stringAdapter.fromJson(reader)) == null) {
                JsonDataException exception = Util.unexpectedNull("flag_name", "flag_name", reader);
                throw exception;
            }
        }
        reader.endObject();
        // organisation_id is checked first, so {} reports organisation_id as missing, while
        // {"organisation_id":"a"} reports flag_name as missing.
        if (str == null) {
            JsonDataException exception = Util.missingProperty("organisation_id", "organisation_id", reader);
            throw exception;
        } else if (str2 != null) {
            return new Organisation_EnableFlag.Params(str, str2);
        } else {
            JsonDataException exception = Util.missingProperty("flag_name", "flag_name", reader);
            throw exception;
        }
    }

    @Override
    public void toJson(JsonWriter writer, Organisation_EnableFlag.Params params) throws IOException {
        // A null params object skips the writes and reaches the exception below.
        if (params != null) {
            writer.beginObject();
            writer.name("organisation_id");
            this.stringAdapter.toJson(writer, params.getOrganisation_id());
            writer.name("flag_name");
            this.stringAdapter.toJson(writer, params.getFlag_name());
            writer.endObject();
            return;
        }
        throw new NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.");
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(52);
        sb.append("GeneratedJsonAdapter(");
        sb.append("Organisation_EnableFlag.Params");
        sb.append(')');
        String result = sb.toString();
        return result;
    }
}
