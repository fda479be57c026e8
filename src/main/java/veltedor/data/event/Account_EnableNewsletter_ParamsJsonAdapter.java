/*
 * Converts Account_EnableNewsletter.Params, which has no fields, to and from JSON. Reading
 * consumes an object and ignores each member, and writing emits an empty object for any non-null
 * instance.
 */
package veltedor.data.event;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;

import java.io.IOException;

import kotlin.jvm.internal.Intrinsics;

public final class Account_EnableNewsletter_ParamsJsonAdapter
    extends JsonAdapter<Account_EnableNewsletter.Params> {

    /**
     * No names are registered, so selectName gives -1 for every key in the input.
     */
    private final JsonReader.Options options;

    public Account_EnableNewsletter_ParamsJsonAdapter(final Moshi moshi) {
        super();
        Intrinsics.checkNotNullParameter(moshi, "moshi");
        JsonReader.Options jsonReaderOptions = JsonReader.Options.of();
        Intrinsics.checkNotNullExpressionValue(jsonReaderOptions, "of(...)");
        this.options = jsonReaderOptions;
    }

    @Override
    public Account_EnableNewsletter.Params fromJson(final JsonReader reader) throws IOException {
        Intrinsics.checkNotNullParameter(reader, "reader");
        // Input members are discarded. For example, {"topic":"x"} still returns a new Params.
        reader.beginObject();
        while (reader.hasNext()) {
            switch(reader.selectName(this.options)) {
                case -1:
                    // Unknown name, skip it.
                    reader.skipName();
                    // skipName leaves the value in place, and this call consumes it before hasNext
                    // is checked again.
                    reader.skipValue();
            }
        }
        reader.endObject();
        return new Account_EnableNewsletter.Params();
    }

    @Override
    public void toJson(final JsonWriter writer,
            final Account_EnableNewsletter.Params value_) throws IOException {
        Intrinsics.checkNotNullParameter(writer, "writer");
        if (value_ == null) {
            // A null Params throws, and any other value is written as {}.
            throw new NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.");
        }
        writer.beginObject();
        writer.endObject();
    }

    @Override
    public String toString() {
        // Capacity 53 is the exact length: 21 prefix, 31 type name and 1 parenthesis.
        StringBuilder stringBuilder = new StringBuilder(53);
        stringBuilder.append("GeneratedJsonAdapter(");
        stringBuilder.append("Account_EnableNewsletter.Params");
        stringBuilder.append(')');
        String sb = stringBuilder.toString();
        Intrinsics.checkNotNullExpressionValue(sb, "StringBuilder(capacity).…builderAction).toString()");
        return sb;
    }
}
