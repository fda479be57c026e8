/*
 * Converts Account_EnableEmailIntegration.Params, which has no fields, to and from JSON. fromJson
 * consumes an object while discarding each member, and toJson writes {} for every non-null value.
 */
package veltedor.data.event;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;

import java.io.IOException;

import kotlin.jvm.internal.Intrinsics;

public final class Account_EnableEmailIntegration_ParamsJsonAdapter
    extends JsonAdapter<Account_EnableEmailIntegration.Params> {

    /**
     * An empty set of names, so each key in fromJson gets -1 from selectName and is skipped.
     */
    private final JsonReader.Options options;

    public Account_EnableEmailIntegration_ParamsJsonAdapter(final Moshi moshi) {
        super();
        Intrinsics.checkNotNullParameter(moshi, "moshi");
        JsonReader.Options jsonReaderOptions = JsonReader.Options.of();
        Intrinsics.checkNotNullExpressionValue(jsonReaderOptions, "of(...)");
        this.options = jsonReaderOptions;
    }

    @Override
    public Account_EnableEmailIntegration.Params fromJson(final JsonReader reader) throws IOException {
        Intrinsics.checkNotNullParameter(reader, "reader");
        // The result does not depend on the input members. For example, {"address":"a"} still
        // yields a new Params.
        reader.beginObject();
        while (reader.hasNext()) {
            switch(reader.selectName(this.options)) {
                case -1:
                    // Unknown name, skip it.
                    reader.skipName();
                    // The key was skipped already, so this consumes its value before the next
                    // hasNext.
                    reader.skipValue();
            }
        }
        reader.endObject();
        return new Account_EnableEmailIntegration.Params();
    }

    @Override
    public void toJson(final JsonWriter writer,
            final Account_EnableEmailIntegration.Params value_) throws IOException {
        Intrinsics.checkNotNullParameter(writer, "writer");
        if (value_ == null) {
            // A null value throws here. Any other value serializes to an empty object.
            throw new NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.");
        }
        writer.beginObject();
        writer.endObject();
    }

    @Override
    public String toString() {
        // 59 is the exact result length: 21 for the prefix, 37 for the type name and 1 for the
        // parenthesis.
        StringBuilder stringBuilder = new StringBuilder(59);
        stringBuilder.append("GeneratedJsonAdapter(");
        stringBuilder.append("Account_EnableEmailIntegration.Params");
        stringBuilder.append(')');
        String sb = stringBuilder.toString();
        Intrinsics.checkNotNullExpressionValue(sb, "StringBuilder(capacity).…builderAction).toString()");
        return sb;
    }
}
