/*
 * Converts Account_RemoveStatusMessage.Params to and from JSON. toJson writes an empty object, and
 * fromJson accepts any object, discards its contents and returns a new Params. No state is carried
 * from one call to the next.
 */
package veltedor.data.event;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;

import java.io.IOException;

import kotlin.jvm.internal.Intrinsics;

/**
 * Moshi adapter for Account_RemoveStatusMessage.Params, which has no fields: it writes an empty
 * object and skips every key on
 * read.
 */
public final class Account_RemoveStatusMessage_ParamsJsonAdapter extends JsonAdapter<Account_RemoveStatusMessage.Params> {

    private final JsonReader.Options options;

    /**
     * Fails fast on a null moshi. No delegate adapters are looked up because Params carries no
     * data to convert.
     */
    public Account_RemoveStatusMessage_ParamsJsonAdapter(final Moshi moshi) {
        super();
        Intrinsics.checkNotNullParameter(moshi, "moshi");
        JsonReader.Options jsonReaderOptions = JsonReader.Options.of();
        Intrinsics.checkNotNullExpressionValue(jsonReaderOptions, "of(...)");
        this.options = jsonReaderOptions;
    }

    @Override
    public Account_RemoveStatusMessage.Params fromJson(final JsonReader reader) throws IOException {
        Intrinsics.checkNotNullParameter(reader, "reader");
        reader.beginObject();
        while (reader.hasNext()) {
            // The name and its value are discarded as a pair, so a nested value of any depth is
            // skipped as one unit.
            reader.skipName();
            reader.skipValue();
        }
        reader.endObject();
        return new Account_RemoveStatusMessage.Params();
    }

    @Override
    public void toJson(final JsonWriter writer, final Account_RemoveStatusMessage.Params value_) throws IOException {
        Intrinsics.checkNotNullParameter(writer, "writer");
        if (value_ == null) {
            throw new NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.");
        }
        writer.beginObject();
        writer.endObject();
    }

    @Override
    public String toString() {
        // Capacity is the exact length: 21 for "GeneratedJsonAdapter(", plus 34 for the type name,
        // plus 1 for ')', which gives 56.
        StringBuilder stringBuilder = new StringBuilder(56);
        stringBuilder.append("GeneratedJsonAdapter(");
        stringBuilder.append("Account_RemoveStatusMessage.Params");
        stringBuilder.append(')');
        String sb = stringBuilder.toString();
        Intrinsics.checkNotNullExpressionValue(sb, "StringBuilder(capacity).\u2026builderAction).toString()");
        return sb;
    }
}
