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
 * Moshi adapter for MySection_Task_Add.Params: "section_name" required; "prev_section_id" optional;
 * "mk_section_type" optional. Unknown keys are ignored on read.
 */
public final class MySection_Task_Add_ParamsJsonAdapter extends JsonAdapter<MySection_Task_Add.Params> {

    private final JsonReader.Options options;

    private final JsonAdapter<String> stringAdapter;

    private final JsonAdapter<String> nullableStringAdapter;

    public MySection_Task_Add_ParamsJsonAdapter(final Moshi moshi) {
        super();
        Intrinsics.checkNotNullParameter(moshi, "moshi");
        // The option indexes follow the field order; the switch cases in fromJson depend on it.
        JsonReader.Options jsonReaderOptions = JsonReader.Options.of("section_name", "prev_section_id", "mk_section_type");
        Intrinsics.checkNotNullExpressionValue(jsonReaderOptions, "of(...)");
        this.options = jsonReaderOptions;
        JsonAdapter<String> jsonAdapter = moshi.adapter(
            String.class,
            SetsKt.emptySet(),
            "section_name"
        );
        Intrinsics.checkNotNullExpressionValue(jsonAdapter, "adapter(...)");
        this.stringAdapter = jsonAdapter;
        JsonAdapter<String> jsonAdapter2 = moshi.adapter(
            String.class,
            SetsKt.emptySet(),
            "prev_section_id"
        );
        Intrinsics.checkNotNullExpressionValue(jsonAdapter2, "adapter(...)");
        this.nullableStringAdapter = jsonAdapter2;
    }

    @Override
    public MySection_Task_Add.Params fromJson(final JsonReader reader) throws IOException {
        Intrinsics.checkNotNullParameter(reader, "reader");
        reader.beginObject();
        String sectionName = null;
        String prevSectionId = null;
        String mkSectionType = null;
        while (reader.hasNext()) {
            // selectName returns the option index, or -1 for a name not in options.
            switch(reader.selectName(this.options)) {
                case 0:
                    sectionName = this.stringAdapter.fromJson(reader);
                    // An explicit JSON null is rejected here. An absent key is caught after
                    // endObject.
                    if (sectionName == null) {
                        JsonDataException jsonDataException = Util.unexpectedNull(
                            "section_name",
                            "section_name",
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
                    prevSectionId = this.nullableStringAdapter.fromJson(reader);
                    break;
                case 2:
                    mkSectionType = this.nullableStringAdapter.fromJson(reader);
                    break;
                case -1:
                    // Unknown name, skip it.
                    reader.skipName();
                    reader.skipValue();
            }
        }
        reader.endObject();
        // Required keys that never came are reported here, in field order.
        if (sectionName == null) {
            JsonDataException jsonDataException = Util.missingProperty(
                "section_name",
                "section_name",
                reader
            );
            Intrinsics.checkNotNullExpressionValue(
                jsonDataException,
                "missingProperty(...)"
            );
            throw jsonDataException;
        }
        return new MySection_Task_Add.Params(
            sectionName,
            prevSectionId,
            mkSectionType
        );
    }

    @Override
    public void toJson(final JsonWriter writer, final MySection_Task_Add.Params value_) throws IOException {
        Intrinsics.checkNotNullParameter(writer, "writer");
        // A null value is not written as JSON null. Callers must wrap this adapter with
        // nullSafe().
        if (value_ == null) {
            throw new NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.");
        }
        writer.beginObject();
        writer.name("section_name");
        this.stringAdapter.toJson(writer, value_.getSection_name());
        writer.name("prev_section_id");
        this.nullableStringAdapter.toJson(writer, value_.getPrev_section_id());
        writer.name("mk_section_type");
        this.nullableStringAdapter.toJson(writer, value_.getMk_section_type());
        writer.endObject();
    }

    @Override
    public String toString() {
        // Capacity is the exact length: 21 for "GeneratedJsonAdapter(", plus 25 for the type name,
        // plus 1 for ')', which gives 47.
        StringBuilder stringBuilder = new StringBuilder(47);
        stringBuilder.append("GeneratedJsonAdapter(");
        stringBuilder.append("MySection_Task_Add.Params");
        stringBuilder.append(')');
        String sb = stringBuilder.toString();
        Intrinsics.checkNotNullExpressionValue(sb, "StringBuilder(capacity).\u2026builderAction).toString()");
        return sb;
    }
}
