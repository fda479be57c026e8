/*
 * Converts the field-less Account_EnableAutomute.Params to and from JSON. Reading accepts any
 * object and ignores its members, and writing always produces {} for a non-null value.
 */
package veltedor.data.event;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;

import java.io.IOException;

import kotlin.jvm.internal.Intrinsics;

public final class Account_EnableAutomute_ParamsJsonAdapter
    extends JsonAdapter<Account_EnableAutomute.Params> {

    /**
     * Built from an empty name list, so selectName returns -1 for every key.
     */
    private final JsonReader.Options options;

    public Account_EnableAutomute_ParamsJsonAdapter(final Moshi moshi) {
        super();
        Intrinsics.checkNotNullParameter(moshi, "moshi");
        JsonReader.Options jsonReaderOptions = JsonReader.Options.of();
        Intrinsics.checkNotNullExpressionValue(jsonReaderOptions, "of(...)");
        this.options = jsonReaderOptions;
    }

    @Override
    public Account_EnableAutomute.Params fromJson(final JsonReader reader) throws IOException {
        Intrinsics.checkNotNullParameter(reader, "reader");
        // Contents are skipped. For example, {"on":true} and {} both give a new Params.
        reader.beginObject();
        while (reader.hasNext()) {
            switch(reader.selectName(this.options)) {
                case -1:
                    // Unknown name, skip it.
                    reader.skipName();
                    // Consumes the value that skipName leaves unread, so the loop moves on
                    // cleanly.
                    reader.skipValue();
            }
        }
        reader.endObject();
        return new Account_EnableAutomute.Params();
    }

    @Override
    public void toJson(final JsonWriter writer,
            final Account_EnableAutomute.Params value_) throws IOException {
        Intrinsics.checkNotNullParameter(writer, "writer");
        if (value_ == null) {
            // Null input is refused, and any other instance is written as an empty object.
            throw new NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.");
        }
        writer.beginObject();
        writer.endObject();
    }

    @Override
    public String toString() {
        // Capacity 51 matches the output: 21 prefix, 29 type name and 1 parenthesis.
        StringBuilder stringBuilder = new StringBuilder(51);
        stringBuilder.append("GeneratedJsonAdapter(");
        stringBuilder.append("Account_EnableAutomute.Params");
        stringBuilder.append(')');
        String sb = stringBuilder.toString();
        Intrinsics.checkNotNullExpressionValue(sb, "StringBuilder(capacity).…builderAction).toString()");
        return sb;
    }
}
