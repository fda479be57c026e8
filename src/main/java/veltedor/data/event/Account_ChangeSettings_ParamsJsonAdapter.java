/*
 * Converts Account_ChangeSettings.Params to and from a JSON object whose only required member is
 * the string client_settings. fromJson loops over the object's keys, decoding the matching one
 * through stringAdapter and skipping the rest. It then insists the value was both present and
 * non-null. toJson emits that single key from the Params getter, so unknown input keys are not
 * preserved.
 */
package veltedor.data.event;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonDataException;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.internal.Util;

import java.io.IOException;

import kotlin.collections.SetsKt;
import kotlin.jvm.internal.Intrinsics;

public final class Account_ChangeSettings_ParamsJsonAdapter
    extends JsonAdapter<Account_ChangeSettings.Params> {

    /**
     * The single accepted name, so selectName yields 0 for client_settings and -1 for everything
     * else.
     */
    private final JsonReader.Options options;

    /**
     * Handles the string value in both directions and is obtained with an empty annotation set.
     */
    private final JsonAdapter<String> stringAdapter;

    public Account_ChangeSettings_ParamsJsonAdapter(final Moshi moshi) {
        super();
        Intrinsics.checkNotNullParameter(moshi, "moshi");
        JsonReader.Options jsonReaderOptions = JsonReader.Options.of("client_settings");
        Intrinsics.checkNotNullExpressionValue(jsonReaderOptions, "of(...)");
        this.options = jsonReaderOptions;
        JsonAdapter<String> jsonAdapter = moshi.adapter(
            String.class,
            SetsKt.emptySet(),
            "client_settings"
        );
        Intrinsics.checkNotNullExpressionValue(jsonAdapter, "adapter(...)");
        this.stringAdapter = jsonAdapter;
    }

    @Override
    public Account_ChangeSettings.Params fromJson(final JsonReader reader) throws IOException {
        Intrinsics.checkNotNullParameter(reader, "reader");
        reader.beginObject();
        // Remains null until the key is seen, which is how the post-loop check spots an absent
        // key. Duplicates overwrite, so the last one counts.
        String clientSettings = null;
        while (reader.hasNext()) {
            switch(reader.selectName(this.options)) {
                case 0:
                    clientSettings = this.stringAdapter.fromJson(reader);
                    // An explicit JSON null is rejected here. For example,
                    // {"client_settings":null} raises unexpectedNull, not missingProperty.
                    if (clientSettings == null) {
                        JsonDataException jsonDataException = Util.unexpectedNull(
                            "client_settings",
                            "client_settings",
                            reader
                        );
                        Intrinsics.checkNotNullExpressionValue(
                            jsonDataException,
                            "unexpectedNull(...)"
                        );
                        throw jsonDataException;
                    }
                    break;
                case -1:
                    // Unknown name, skip it.
                    reader.skipName();
                    // The name was already skipped, so this consumes the matching value before
                    // hasNext runs again.
                    reader.skipValue();
            }
        }
        reader.endObject();
        // Checked only after endObject, so inputs like {} or {"x":true} are read to the end before
        // missingProperty is thrown.
        if (clientSettings == null) {
            JsonDataException jsonDataException = Util.missingProperty(
                "client_settings",
                "client_settings",
                reader
            );
            Intrinsics.checkNotNullExpressionValue(
                jsonDataException,
                "missingProperty(...)"
            );
            throw jsonDataException;
        }
        return new Account_ChangeSettings.Params(
            clientSettings
        );
    }

    @Override
    public void toJson(final JsonWriter writer, final Account_ChangeSettings.Params value_) throws IOException {
        Intrinsics.checkNotNullParameter(writer, "writer");
        // A null Params is refused instead of being written as JSON null. Every other call writes
        // exactly one key.
        if (value_ == null) {
            throw new NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.");
        }
        writer.beginObject();
        writer.name("client_settings");
        this.stringAdapter.toJson(writer, value_.getClient_settings());
        writer.endObject();
    }

    @Override
    public String toString() {
        // 51 is the exact output length: the 21-character prefix, the 29-character type name and
        // one closing parenthesis.
        StringBuilder stringBuilder = new StringBuilder(51);
        stringBuilder.append("GeneratedJsonAdapter(");
        stringBuilder.append("Account_ChangeSettings.Params");
        stringBuilder.append(')');
        String sb = stringBuilder.toString();
        Intrinsics.checkNotNullExpressionValue(sb, "StringBuilder(capacity).…builderAction).toString()");
        return sb;
    }
}
