/*
 * Converts Account_DisableAutomute.Params, which has no fields, to and from JSON. fromJson accepts
 * any object and discards every key in it, and toJson always writes an empty object.
 */
package veltedor.data.event;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;

import java.io.IOException;

import kotlin.jvm.internal.Intrinsics;

public final class Account_DisableAutomute_ParamsJsonAdapter
    extends JsonAdapter<Account_DisableAutomute.Params> {

    /**
     * Built from no names, so selectName returns -1 for every key.
     */
    private final JsonReader.Options options;

    public Account_DisableAutomute_ParamsJsonAdapter(final Moshi moshi) {
        super();
        Intrinsics.checkNotNullParameter(moshi, "moshi");
        JsonReader.Options jsonReaderOptions = JsonReader.Options.of();
        Intrinsics.checkNotNullExpressionValue(jsonReaderOptions, "of(...)");
        this.options = jsonReaderOptions;
    }

    @Override
    public Account_DisableAutomute.Params fromJson(final JsonReader reader) throws IOException {
        Intrinsics.checkNotNullParameter(reader, "reader");
        // The object's contents are ignored. For example, {"a":1,"b":[2]} still yields a new
        // Params.
        reader.beginObject();
        while (reader.hasNext()) {
            switch(reader.selectName(this.options)) {
                case -1:
                    // Unknown name, skip it.
                    reader.skipName();
                    // Consumes the value that skipName leaves behind, so hasNext can reach the
                    // next key.
                    reader.skipValue();
            }
        }
        reader.endObject();
        return new Account_DisableAutomute.Params();
    }

    @Override
    public void toJson(final JsonWriter writer,
            final Account_DisableAutomute.Params value_) throws IOException {
        Intrinsics.checkNotNullParameter(writer, "writer");
        if (value_ == null) {
            // Non-null input always produces {}, whatever the instance.
            throw new NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.");
        }
        writer.beginObject();
        writer.endObject();
    }

    @Override
    public String toString() {
        // Capacity 52 matches the result exactly: 21 prefix, 30 type name and 1 parenthesis.
        StringBuilder stringBuilder = new StringBuilder(52);
        stringBuilder.append("GeneratedJsonAdapter(");
        stringBuilder.append("Account_DisableAutomute.Params");
        stringBuilder.append(')');
        String sb = stringBuilder.toString();
        Intrinsics.checkNotNullExpressionValue(sb, "StringBuilder(capacity).…builderAction).toString()");
        return sb;
    }
}
