/*
 * Converts Account_SetPhone.Params to and from a JSON object whose only required key is phone_nr,
 * a string. A key table and a String delegate are set up once in the constructor and shared by
 * both directions. fromJson walks the object, storing phone_nr when it appears and skipping
 * everything else. It then throws if the key never came, so every returned Params has a non-null
 * value. toJson writes phone_nr from getPhone_nr.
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

/**
 * Moshi adapter for Account_SetPhone.Params: "phone_nr" required. Unknown keys are ignored on read.
 */
public final class Account_SetPhone_ParamsJsonAdapter extends JsonAdapter<Account_SetPhone.Params> {

    /**
     * Name table for selectName. Index 0 corresponds to phone_nr and to switch case 0.
     */
    private final JsonReader.Options options;

    /**
     * Delegate that reads and writes the string value, obtained from the given Moshi without
     * qualifier annotations.
     */
    private final JsonAdapter<String> stringAdapter;

    public Account_SetPhone_ParamsJsonAdapter(final Moshi moshi) {
        super();
        Intrinsics.checkNotNullParameter(moshi, "moshi");
        // The option indexes follow the field order; the switch cases in fromJson depend on it.
        JsonReader.Options jsonReaderOptions = JsonReader.Options.of("phone_nr");
        Intrinsics.checkNotNullExpressionValue(jsonReaderOptions, "of(...)");
        this.options = jsonReaderOptions;
        JsonAdapter<String> jsonAdapter = moshi.adapter(
            String.class,
            SetsKt.emptySet(),
            "phone_nr"
        );
        Intrinsics.checkNotNullExpressionValue(jsonAdapter, "adapter(...)");
        this.stringAdapter = jsonAdapter;
    }

    @Override
    public Account_SetPhone.Params fromJson(final JsonReader reader) throws IOException {
        Intrinsics.checkNotNullParameter(reader, "reader");
        reader.beginObject();
        // Kept null while unseen, so the presence check after endObject can tell a missing key
        // from a set one.
        String phoneNr = null;
        while (reader.hasNext()) {
            // -1 means the name was not in the table and is still unread, so skipName must precede
            // skipValue. Seeing phone_nr twice keeps the second value.
            switch(reader.selectName(this.options)) {
                case 0:
                    phoneNr = this.stringAdapter.fromJson(reader);
                    // An explicit JSON null is rejected here. An absent key is caught after
                    // endObject.
                    if (phoneNr == null) {
                        // Throws for {"phone_nr":null} immediately, before any remaining keys are
                        // read.
                        JsonDataException jsonDataException = Util.unexpectedNull(
                            "phone_nr",
                            "phone_nr",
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
                    reader.skipValue();
            }
        }
        reader.endObject();
        // Required keys that never came are reported here, in field order.
        if (phoneNr == null) {
            // Example: {"nr":"5"} has its only key skipped and fails here.
            // {"phone_nr":"5","nr":true} returns Params("5").
            JsonDataException jsonDataException = Util.missingProperty(
                "phone_nr",
                "phone_nr",
                reader
            );
            Intrinsics.checkNotNullExpressionValue(
                jsonDataException,
                "missingProperty(...)"
            );
            throw jsonDataException;
        }
        return new Account_SetPhone.Params(
            phoneNr
        );
    }

    @Override
    public void toJson(final JsonWriter writer, final Account_SetPhone.Params value_) throws IOException {
        Intrinsics.checkNotNullParameter(writer, "writer");
        // A null Params is refused before the object is opened, so no partial output is written.
        if (value_ == null) {
            throw new NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.");
        }
        writer.beginObject();
        writer.name("phone_nr");
        // The same delegate as on read, so what is written here parses back through fromJson.
        this.stringAdapter.toJson(writer, value_.getPhone_nr());
        writer.endObject();
    }

    @Override
    public String toString() {
        // Capacity is the exact length: 21 for "GeneratedJsonAdapter(", plus 23 for the type name,
        // plus 1 for ')', which gives 45.
        StringBuilder stringBuilder = new StringBuilder(45);
        stringBuilder.append("GeneratedJsonAdapter(");
        stringBuilder.append("Account_SetPhone.Params");
        stringBuilder.append(')');
        String sb = stringBuilder.toString();
        Intrinsics.checkNotNullExpressionValue(sb, "StringBuilder(capacity).\u2026builderAction).toString()");
        return sb;
    }
}
