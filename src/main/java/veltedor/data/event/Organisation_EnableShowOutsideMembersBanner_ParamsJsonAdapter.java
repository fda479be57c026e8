/*
 * Turns the parameters for enabling the outside-members banner into a JSON object with a single
 * required organisation_id string, and reads them back. fromJson walks the object, drops keys that
 * are not in its name table, and builds the object once the closing brace is reached, provided a
 * non-null organisation_id was read. toJson writes that key alone. One String adapter from Moshi
 * handles the value in both directions.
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

public final class Organisation_EnableShowOutsideMembersBanner_ParamsJsonAdapter extends JsonAdapter<Organisation_EnableShowOutsideMembersBanner.Params> {
    private final JsonReader.Options options;
    private final JsonAdapter<String> stringAdapter;

    public Organisation_EnableShowOutsideMembersBanner_ParamsJsonAdapter(Moshi moshi) {
        // organisation_id is index 0; the read loop compares selectName's result against that
        // index.
        JsonReader.Options jsonReaderOptions = JsonReader.Options.of("organisation_id");
        this.options = jsonReaderOptions;
        JsonAdapter adapter = moshi.adapter(String.class, SetsKt.emptySet(), "organisation_id");
        this.stringAdapter = adapter;
    }

    @Override
    public Organisation_EnableShowOutsideMembersBanner.Params fromJson(JsonReader reader) throws IOException {
        reader.beginObject();
        String str = null;
        while (reader.hasNext()) {
            // -1 marks a key outside the table, whose name stays unconsumed until skipName.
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
        // An absent key leaves str null, e.g. for {}, which leads to the missing-property error.
        if (str != null) {
            return new Organisation_EnableShowOutsideMembersBanner.Params(str);
        }
        JsonDataException exception = Util.missingProperty("organisation_id", "organisation_id", reader);
        throw exception;
    }

    @Override
    public void toJson(JsonWriter writer, Organisation_EnableShowOutsideMembersBanner.Params params) throws IOException {
        // Only non-null values are written; null reaches the exception.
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
        StringBuilder sb = new StringBuilder(72);
        sb.append("GeneratedJsonAdapter(");
        sb.append("Organisation_EnableShowOutsideMembersBanner.Params");
        sb.append(')');
        String result = sb.toString();
        return result;
    }
}
