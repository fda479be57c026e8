/*
 * Converts Account_SetDeviceToken.Params to and from a JSON object holding two strings. The
 * constructor fixes the name options and gets one String adapter from Moshi, which both keys
 * share. fromJson gathers each matched value into a local, checks for missing keys only after the
 * object closes, and then builds Params. toJson writes both keys through the same adapter.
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
 * Moshi adapter for Account_SetDeviceToken.Params: "mk_device_type" required; "device_token"
 * required. Unknown keys are ignored on read.
 */
public final class Account_SetDeviceToken_ParamsJsonAdapter extends JsonAdapter<Account_SetDeviceToken.Params> {

    /**
     * Matched by selectName in fromJson. Index 0 is "mk_device_type" and index 1 is
     * "device_token".
     */
    private final JsonReader.Options options;

    /**
     * Looked up once with no qualifier annotations and reused for both keys, so each JSON string
     * maps straight to a String.
     */
    private final JsonAdapter<String> stringAdapter;

    public Account_SetDeviceToken_ParamsJsonAdapter(final Moshi moshi) {
        super();
        Intrinsics.checkNotNullParameter(moshi, "moshi");
        // The option indexes follow the field order; the switch cases in fromJson depend on it.
        JsonReader.Options jsonReaderOptions = JsonReader.Options.of("mk_device_type", "device_token");
        Intrinsics.checkNotNullExpressionValue(jsonReaderOptions, "of(...)");
        this.options = jsonReaderOptions;
        JsonAdapter<String> jsonAdapter = moshi.adapter(
            String.class,
            SetsKt.emptySet(),
            "mk_device_type"
        );
        Intrinsics.checkNotNullExpressionValue(jsonAdapter, "adapter(...)");
        this.stringAdapter = jsonAdapter;
    }

    @Override
    public Account_SetDeviceToken.Params fromJson(final JsonReader reader) throws IOException {
        Intrinsics.checkNotNullParameter(reader, "reader");
        // Input that is not a JSON object fails here, before any key is read.
        reader.beginObject();
        // Both locals start null, so null means "not seen yet". If a key appears twice, the later
        // value overwrites the earlier one.
        String mkDeviceType = null;
        String deviceToken = null;
        while (reader.hasNext()) {
            // selectName returns the option index, or -1 for a name not in options.
            switch(reader.selectName(this.options)) {
                case 0:
                    mkDeviceType = this.stringAdapter.fromJson(reader);
                    // An explicit JSON null is rejected here. An absent key is caught after
                    // endObject.
                    if (mkDeviceType == null) {
                        // Both the Java property name and the JSON key are passed, and the reader
                        // is passed so the error can carry the current position.
                        JsonDataException jsonDataException = Util.unexpectedNull(
                            "mkDeviceType",
                            "mk_device_type",
                            reader
                        );
                        Intrinsics.checkNotNullExpressionValue(
                            jsonDataException,
                            "unexpectedNull(...)"
                        );
                        throw jsonDataException;
                    }
                    break;
                // Same rule as case 0: an explicit null for device_token throws at once.
                case 1:
                    deviceToken = this.stringAdapter.fromJson(reader);
                    if (deviceToken == null) {
                        JsonDataException jsonDataException = Util.unexpectedNull(
                            "deviceToken",
                            "device_token",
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
                    // skipValue drops the whole value, including a nested object or array, so the
                    // loop resumes at the next name.
                    reader.skipValue();
            }
        }
        // The missing-key checks run after this, so every key in the object has been read or
        // skipped before any of them fails.
        reader.endObject();
        // Required keys that never came are reported here, in field order.
        if (mkDeviceType == null) {
            JsonDataException jsonDataException = Util.missingProperty(
                "mkDeviceType",
                "mk_device_type",
                reader
            );
            Intrinsics.checkNotNullExpressionValue(
                jsonDataException,
                "missingProperty(...)"
            );
            throw jsonDataException;
        }
        if (deviceToken == null) {
            JsonDataException jsonDataException = Util.missingProperty(
                "deviceToken",
                "device_token",
                reader
            );
            Intrinsics.checkNotNullExpressionValue(
                jsonDataException,
                "missingProperty(...)"
            );
            throw jsonDataException;
        }
        // Both arguments are non-null at this point, because each null case has already thrown.
        return new Account_SetDeviceToken.Params(
            mkDeviceType,
            deviceToken
        );
    }

    @Override
    public void toJson(final JsonWriter writer, final Account_SetDeviceToken.Params value_) throws IOException {
        Intrinsics.checkNotNullParameter(writer, "writer");
        // A null value is not written as JSON null. Callers must wrap this adapter with
        // nullSafe().
        if (value_ == null) {
            throw new NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.");
        }
        // Keys are always written in this fixed order, mk_device_type then device_token, whatever
        // order the input used.
        writer.beginObject();
        writer.name("mk_device_type");
        this.stringAdapter.toJson(writer, value_.getMkDeviceType());
        writer.name("device_token");
        this.stringAdapter.toJson(writer, value_.getDeviceToken());
        writer.endObject();
    }

    /**
     * Builds the text "GeneratedJsonAdapter(Account_SetDeviceToken.Params)" to name this adapter.
     */
    @Override
    public String toString() {
        // Capacity is the exact length: 21 for "GeneratedJsonAdapter(", plus 29 for the type name,
        // plus 1 for ')', which gives 51.
        StringBuilder stringBuilder = new StringBuilder(51);
        stringBuilder.append("GeneratedJsonAdapter(");
        stringBuilder.append("Account_SetDeviceToken.Params");
        stringBuilder.append(')');
        String sb = stringBuilder.toString();
        Intrinsics.checkNotNullExpressionValue(sb, "StringBuilder(capacity).\u2026builderAction).toString()");
        return sb;
    }
}
