/*
 * Converts Account_DisableNewsletter.Params, which carries no data, to and from JSON. fromJson
 * reads an object and skips all of its members, and toJson writes an empty object for any non-null
 * value.
 */
package veltedor.data.event;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;

import java.io.IOException;

import kotlin.jvm.internal.Intrinsics;

public final class Account_DisableNewsletter_ParamsJsonAdapter
    extends JsonAdapter<Account_DisableNewsletter.Params> {

    /**
     * No names are registered, so every selectName call returns -1.
     */
    private final JsonReader.Options options;

    public Account_DisableNewsletter_ParamsJsonAdapter(final Moshi moshi) {
        super();
        Intrinsics.checkNotNullParameter(moshi, "moshi");
        JsonReader.Options jsonReaderOptions = JsonReader.Options.of();
        Intrinsics.checkNotNullExpressionValue(jsonReaderOptions, "of(...)");
        this.options = jsonReaderOptions;
    }

    @Override
    public Account_DisableNewsletter.Params fromJson(final JsonReader reader) throws IOException {
        Intrinsics.checkNotNullParameter(reader, "reader");
        // Members are read and discarded. For example, {"mail":"x"} still returns a new Params.
        reader.beginObject();
        while (reader.hasNext()) {
            switch(reader.selectName(this.options)) {
                case -1:
                    // Unknown name, skip it.
                    reader.skipName();
                    // Pairs with skipName so that both the key and its value are consumed before
                    // the next hasNext.
                    reader.skipValue();
            }
        }
        reader.endObject();
        return new Account_DisableNewsletter.Params();
    }

    @Override
    public void toJson(final JsonWriter writer,
            final Account_DisableNewsletter.Params value_) throws IOException {
        Intrinsics.checkNotNullParameter(writer, "writer");
        if (value_ == null) {
            // A null Params throws, and anything else becomes {}.
            throw new NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.");
        }
        writer.beginObject();
        writer.endObject();
    }

    @Override
    public String toString() {
        // Capacity 54 is the exact length: 21 prefix, 32 type name and 1 parenthesis.
        StringBuilder stringBuilder = new StringBuilder(54);
        stringBuilder.append("GeneratedJsonAdapter(");
        stringBuilder.append("Account_DisableNewsletter.Params");
        stringBuilder.append(')');
        String sb = stringBuilder.toString();
        Intrinsics.checkNotNullExpressionValue(sb, "StringBuilder(capacity).…builderAction).toString()");
        return sb;
    }
}
