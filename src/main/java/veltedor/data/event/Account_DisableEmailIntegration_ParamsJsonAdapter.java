/*
 * Converts the field-less Account_DisableEmailIntegration.Params to and from JSON. Reading
 * consumes an object while ignoring all of its members, and writing produces {} for any non-null
 * value.
 */
package veltedor.data.event;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;

import java.io.IOException;

import kotlin.jvm.internal.Intrinsics;

public final class Account_DisableEmailIntegration_ParamsJsonAdapter
    extends JsonAdapter<Account_DisableEmailIntegration.Params> {

    /**
     * Empty option set, so every key read in fromJson maps to -1 and is skipped.
     */
    private final JsonReader.Options options;

    public Account_DisableEmailIntegration_ParamsJsonAdapter(final Moshi moshi) {
        super();
        Intrinsics.checkNotNullParameter(moshi, "moshi");
        JsonReader.Options jsonReaderOptions = JsonReader.Options.of();
        Intrinsics.checkNotNullExpressionValue(jsonReaderOptions, "of(...)");
        this.options = jsonReaderOptions;
    }

    @Override
    public Account_DisableEmailIntegration.Params fromJson(final JsonReader reader) throws IOException {
        Intrinsics.checkNotNullParameter(reader, "reader");
        // Whatever the object holds, the result is a new Params. For example, {"enabled":false}
        // still yields one.
        reader.beginObject();
        while (reader.hasNext()) {
            switch(reader.selectName(this.options)) {
                case -1:
                    // Unknown name, skip it.
                    reader.skipName();
                    // skipName alone leaves the value unread, and this call consumes it.
                    reader.skipValue();
            }
        }
        reader.endObject();
        return new Account_DisableEmailIntegration.Params();
    }

    @Override
    public void toJson(final JsonWriter writer,
            final Account_DisableEmailIntegration.Params value_) throws IOException {
        Intrinsics.checkNotNullParameter(writer, "writer");
        if (value_ == null) {
            // A null value throws here. Any other value is written as an empty object.
            throw new NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.");
        }
        writer.beginObject();
        writer.endObject();
    }

    @Override
    public String toString() {
        // 60 is the exact result length: 21 for the prefix, 38 for the type name and 1 for the
        // parenthesis.
        StringBuilder stringBuilder = new StringBuilder(60);
        stringBuilder.append("GeneratedJsonAdapter(");
        stringBuilder.append("Account_DisableEmailIntegration.Params");
        stringBuilder.append(')');
        String sb = stringBuilder.toString();
        Intrinsics.checkNotNullExpressionValue(sb, "StringBuilder(capacity).…builderAction).toString()");
        return sb;
    }
}
