/*
 * Converts the field-less Account_EnableFullPrivacy.Params to and from JSON. fromJson reads any
 * object and drops all of its members, and toJson writes {} whenever the value is non-null.
 */
package veltedor.data.event;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;

import java.io.IOException;

import kotlin.jvm.internal.Intrinsics;

public final class Account_EnableFullPrivacy_ParamsJsonAdapter
    extends JsonAdapter<Account_EnableFullPrivacy.Params> {

    /**
     * Holds no names, so selectName returns -1 for every key and only that case exists.
     */
    private final JsonReader.Options options;

    public Account_EnableFullPrivacy_ParamsJsonAdapter(final Moshi moshi) {
        super();
        Intrinsics.checkNotNullParameter(moshi, "moshi");
        JsonReader.Options jsonReaderOptions = JsonReader.Options.of();
        Intrinsics.checkNotNullExpressionValue(jsonReaderOptions, "of(...)");
        this.options = jsonReaderOptions;
    }

    @Override
    public Account_EnableFullPrivacy.Params fromJson(final JsonReader reader) throws IOException {
        Intrinsics.checkNotNullParameter(reader, "reader");
        // Members never reach the result. For example, {"level":3} yields the same new Params as
        // {}.
        reader.beginObject();
        while (reader.hasNext()) {
            switch(reader.selectName(this.options)) {
                case -1:
                    // Unknown name, skip it.
                    reader.skipName();
                    // Consumes the unread value after skipName so the reader lands on the next
                    // key.
                    reader.skipValue();
            }
        }
        reader.endObject();
        return new Account_EnableFullPrivacy.Params();
    }

    @Override
    public void toJson(final JsonWriter writer,
            final Account_EnableFullPrivacy.Params value_) throws IOException {
        Intrinsics.checkNotNullParameter(writer, "writer");
        if (value_ == null) {
            // Only a null Params fails, and all others become {}.
            throw new NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.");
        }
        writer.beginObject();
        writer.endObject();
    }

    @Override
    public String toString() {
        // Capacity 54 equals the length: 21 prefix, 32 type name and 1 closing parenthesis.
        StringBuilder stringBuilder = new StringBuilder(54);
        stringBuilder.append("GeneratedJsonAdapter(");
        stringBuilder.append("Account_EnableFullPrivacy.Params");
        stringBuilder.append(')');
        String sb = stringBuilder.toString();
        Intrinsics.checkNotNullExpressionValue(sb, "StringBuilder(capacity).…builderAction).toString()");
        return sb;
    }
}
