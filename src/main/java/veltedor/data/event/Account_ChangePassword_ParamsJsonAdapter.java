/*
 * Converts Account_ChangePassword.Params to and from a JSON object with two required string
 * fields, password and old_password. fromJson matches each key against options and decodes both
 * values through one shared stringAdapter. It fails on a JSON null as soon as it is read, and on a
 * missing key only after the whole object is consumed. toJson writes both keys back in the same
 * fixed order from the Params getters.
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

public final class Account_ChangePassword_ParamsJsonAdapter
    extends JsonAdapter<Account_ChangePassword.Params> {

    /**
     * Index 0 is password and index 1 is old_password, and the switch cases rely on this order.
     * Any other key maps to -1.
     */
    private final JsonReader.Options options;

    /**
     * Built under the password name but reused for old_password, since both fields are plain
     * non-null strings.
     */
    private final JsonAdapter<String> stringAdapter;

    public Account_ChangePassword_ParamsJsonAdapter(final Moshi moshi) {
        super();
        Intrinsics.checkNotNullParameter(moshi, "moshi");
        JsonReader.Options jsonReaderOptions = JsonReader.Options.of("password", "old_password");
        Intrinsics.checkNotNullExpressionValue(jsonReaderOptions, "of(...)");
        this.options = jsonReaderOptions;
        JsonAdapter<String> jsonAdapter = moshi.adapter(
            String.class,
            SetsKt.emptySet(),
            "password"
        );
        Intrinsics.checkNotNullExpressionValue(jsonAdapter, "adapter(...)");
        this.stringAdapter = jsonAdapter;
    }

    @Override
    public Account_ChangePassword.Params fromJson(final JsonReader reader) throws IOException {
        Intrinsics.checkNotNullParameter(reader, "reader");
        reader.beginObject();
        // Both stay null until their key is read, which lets the checks after the loop tell which
        // key was absent. A repeated key keeps its last value.
        String password = null, oldPassword = null;
        while (reader.hasNext()) {
            switch(reader.selectName(this.options)) {
                case 0:
                    password = this.stringAdapter.fromJson(reader);
                    // For example, {"password":null,"old_password":"x"} fails here before
                    // old_password is even read.
                    if (password == null) {
                        JsonDataException jsonDataException = Util.unexpectedNull(
                            "password",
                            "password",
                            reader
                        );
                        Intrinsics.checkNotNullExpressionValue(
                            jsonDataException,
                            "unexpectedNull(...)"
                        );
                        throw jsonDataException;
                    }
                    break;
                case 1:
                    oldPassword = this.stringAdapter.fromJson(reader);
                    // Same rule for the second field: a JSON null aborts parsing with the
                    // old_password name in the error.
                    if (oldPassword == null) {
                        JsonDataException jsonDataException = Util.unexpectedNull(
                            "old_password",
                            "old_password",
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
                    // Consumes the unknown key's value, which skipName leaves in place, so the
                    // loop can advance.
                    reader.skipValue();
            }
        }
        reader.endObject();
        // password is checked first, so when both keys are missing the error names only password.
        if (password == null) {
            JsonDataException jsonDataException = Util.missingProperty(
                "password",
                "password",
                reader
            );
            Intrinsics.checkNotNullExpressionValue(
                jsonDataException,
                "missingProperty(...)"
            );
            throw jsonDataException;
        }
        // Reached only when password was present. {"password":"a"} therefore fails here naming
        // old_password.
        if (oldPassword == null) {
            JsonDataException jsonDataException = Util.missingProperty(
                "old_password",
                "old_password",
                reader
            );
            Intrinsics.checkNotNullExpressionValue(
                jsonDataException,
                "missingProperty(...)"
            );
            throw jsonDataException;
        }
        // Both values are non-null at this point, so the constructor always gets two real strings.
        return new Account_ChangePassword.Params(
            password,
            oldPassword
        );
    }

    @Override
    public void toJson(final JsonWriter writer, final Account_ChangePassword.Params value_) throws IOException {
        Intrinsics.checkNotNullParameter(writer, "writer");
        if (value_ == null) {
            throw new NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.");
        }
        // Output keeps the option order. For example, Params("a","b") becomes
        // {"password":"a","old_password":"b"}.
        writer.beginObject();
        writer.name("password");
        this.stringAdapter.toJson(writer, value_.getPassword());
        writer.name("old_password");
        this.stringAdapter.toJson(writer, value_.getOld_password());
        writer.endObject();
    }

    @Override
    public String toString() {
        // Capacity 51 equals the result length: 21 for the prefix, 29 for the type name and 1 for
        // the parenthesis.
        StringBuilder stringBuilder = new StringBuilder(51);
        stringBuilder.append("GeneratedJsonAdapter(");
        stringBuilder.append("Account_ChangePassword.Params");
        stringBuilder.append(')');
        String sb = stringBuilder.toString();
        Intrinsics.checkNotNullExpressionValue(sb, "StringBuilder(capacity).…builderAction).toString()");
        return sb;
    }
}
