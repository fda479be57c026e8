/*
 * Converts Account_DisableFullPrivacy.Params, a type with no fields, to and from JSON. fromJson
 * reads one object and drops every member, and toJson writes {} for any non-null instance.
 */
package veltedor.data.event;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;

import java.io.IOException;

import kotlin.jvm.internal.Intrinsics;

public final class Account_DisableFullPrivacy_ParamsJsonAdapter
    extends JsonAdapter<Account_DisableFullPrivacy.Params> {

    /**
     * Contains no names, so selectName yields -1 for each key encountered.
     */
    private final JsonReader.Options options;

    public Account_DisableFullPrivacy_ParamsJsonAdapter(final Moshi moshi) {
        super();
        Intrinsics.checkNotNullParameter(moshi, "moshi");
        JsonReader.Options jsonReaderOptions = JsonReader.Options.of();
        Intrinsics.checkNotNullExpressionValue(jsonReaderOptions, "of(...)");
        this.options = jsonReaderOptions;
    }

    @Override
    public Account_DisableFullPrivacy.Params fromJson(final JsonReader reader) throws IOException {
        Intrinsics.checkNotNullParameter(reader, "reader");
        // Input contents never affect the result. For example, {"x":1,"y":"z"} produces the same
        // new Params as {}.
        reader.beginObject();
        while (reader.hasNext()) {
            switch(reader.selectName(this.options)) {
                case -1:
                    // Unknown name, skip it.
                    reader.skipName();
                    // Consumes the value after its name is skipped, keeping the reader positioned
                    // on the next key.
                    reader.skipValue();
            }
        }
        reader.endObject();
        return new Account_DisableFullPrivacy.Params();
    }

    @Override
    public void toJson(final JsonWriter writer,
            final Account_DisableFullPrivacy.Params value_) throws IOException {
        Intrinsics.checkNotNullParameter(writer, "writer");
        if (value_ == null) {
            // Only a null Params fails, and every other instance serializes to {}.
            throw new NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.");
        }
        writer.beginObject();
        writer.endObject();
    }

    @Override
    public String toString() {
        // Capacity 55 equals the length: 21 prefix, 33 type name and 1 closing parenthesis.
        StringBuilder stringBuilder = new StringBuilder(55);
        stringBuilder.append("GeneratedJsonAdapter(");
        stringBuilder.append("Account_DisableFullPrivacy.Params");
        stringBuilder.append(')');
        String sb = stringBuilder.toString();
        Intrinsics.checkNotNullExpressionValue(sb, "StringBuilder(capacity).…builderAction).toString()");
        return sb;
    }
}
