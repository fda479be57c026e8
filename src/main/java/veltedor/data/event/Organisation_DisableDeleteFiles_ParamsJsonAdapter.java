/*
 * Converts a JSON object to an Organisation_DisableDeleteFiles.Params and back. The name table and
 * String adapter come from Moshi once in the constructor and are shared unchanged by every later
 * call. fromJson looks up each name in the table, reads the matched value with the String adapter,
 * and enforces the required id after closing the object. toJson writes that one key. A name's
 * table index is the case number fromJson switches on.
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
 * Moshi adapter for Organisation_DisableDeleteFiles.Params: "organisation_id" required. Unknown
 * keys are ignored on read.
 */
public final class Organisation_DisableDeleteFiles_ParamsJsonAdapter extends JsonAdapter<Organisation_DisableDeleteFiles.Params> {

    private final JsonReader.Options options;

    private final JsonAdapter<String> stringAdapter;

    /**
     * A null moshi throws NullPointerException immediately, and construction also stops if either
     * lookup below returns null.
     */
    public Organisation_DisableDeleteFiles_ParamsJsonAdapter(final Moshi moshi) {
        super();
        Intrinsics.checkNotNullParameter(moshi, "moshi");
        // The option indexes follow the field order; the switch cases in fromJson depend on it.
        JsonReader.Options jsonReaderOptions = JsonReader.Options.of("organisation_id");
        Intrinsics.checkNotNullExpressionValue(jsonReaderOptions, "of(...)");
        this.options = jsonReaderOptions;
        JsonAdapter<String> jsonAdapter = moshi.adapter(
            String.class,
            SetsKt.emptySet(),
            "organisation_id"
        );
        Intrinsics.checkNotNullExpressionValue(jsonAdapter, "adapter(...)");
        this.stringAdapter = jsonAdapter;
    }

    @Override
    public Organisation_DisableDeleteFiles.Params fromJson(final JsonReader reader) throws IOException {
        Intrinsics.checkNotNullParameter(reader, "reader");
        reader.beginObject();
        // This remains null until the key is read. A read null throws at once, so null after the
        // loop only ever means the key was absent.
        String organisationId = null;
        while (reader.hasNext()) {
            // A matched name is consumed by selectName. A second organisation_id replaces the
            // first rather than being rejected.
            switch(reader.selectName(this.options)) {
                case 0:
                    organisationId = this.stringAdapter.fromJson(reader);
                    // An explicit JSON null is rejected here. An absent key is caught after
                    // endObject.
                    if (organisationId == null) {
                        JsonDataException jsonDataException = Util.unexpectedNull(
                            "organisation_id",
                            "organisation_id",
                            reader
                        );
                        Intrinsics.checkNotNullExpressionValue(
                            jsonDataException,
                            "unexpectedNull(...)"
                        );
                        throw jsonDataException;
                    }
                    break;
                // No break follows because this case is last. On -1 the name has not been
                // consumed, so skipName must come before skipValue.
                case -1:
                    // Unknown name, skip it.
                    reader.skipName();
                    reader.skipValue();
            }
        }
        // With an empty object {} the loop never runs, and the check below throws missingProperty
        // because organisationId is still null.
        reader.endObject();
        // Required keys that never came are reported here, in field order.
        if (organisationId == null) {
            JsonDataException jsonDataException = Util.missingProperty(
                "organisation_id",
                "organisation_id",
                reader
            );
            Intrinsics.checkNotNullExpressionValue(
                jsonDataException,
                "missingProperty(...)"
            );
            throw jsonDataException;
        }
        // The id is non-null here, since every null path above has thrown.
        return new Organisation_DisableDeleteFiles.Params(
            organisationId
        );
    }

    @Override
    public void toJson(final JsonWriter writer, final Organisation_DisableDeleteFiles.Params value_) throws IOException {
        Intrinsics.checkNotNullParameter(writer, "writer");
        // A null Params throws instead of becoming JSON null, so wrap the adapter with nullSafe()
        // where null must be allowed.
        if (value_ == null) {
            throw new NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.");
        }
        writer.beginObject();
        writer.name("organisation_id");
        this.stringAdapter.toJson(writer, value_.getOrganisation_id());
        writer.endObject();
    }

    /**
     * This is only a readable label for logs and debugging.
     */
    @Override
    public String toString() {
        // Capacity is the exact length: 21 for "GeneratedJsonAdapter(", plus 38 for the type name,
        // plus 1 for ')', which gives 60.
        StringBuilder stringBuilder = new StringBuilder(60);
        stringBuilder.append("GeneratedJsonAdapter(");
        stringBuilder.append("Organisation_DisableDeleteFiles.Params");
        stringBuilder.append(')');
        String sb = stringBuilder.toString();
        Intrinsics.checkNotNullExpressionValue(sb, "StringBuilder(capacity).\u2026builderAction).toString()");
        return sb;
    }
}
