/*
 * Converts a JSON object to a MySection_Task_Delete.Params and back. The Moshi passed to the
 * constructor supplies the name table and a String adapter once, and they are never reassigned.
 * fromJson walks the object's names, sends the matched value through the String adapter, and
 * checks for the required id after endObject. toJson emits that single key. The table index and
 * the switch case must stay aligned.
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
 * Moshi adapter for MySection_Task_Delete.Params: "section_id" required. Unknown keys are ignored
 * on read.
 */
public final class MySection_Task_Delete_ParamsJsonAdapter extends JsonAdapter<MySection_Task_Delete.Params> {

    private final JsonReader.Options options;

    private final JsonAdapter<String> stringAdapter;

    /**
     * A null moshi fails immediately with NullPointerException, and a null result from either
     * lookup below fails the same way before any field is left unset.
     */
    public MySection_Task_Delete_ParamsJsonAdapter(final Moshi moshi) {
        super();
        Intrinsics.checkNotNullParameter(moshi, "moshi");
        // The option indexes follow the field order; the switch cases in fromJson depend on it.
        JsonReader.Options jsonReaderOptions = JsonReader.Options.of("section_id");
        Intrinsics.checkNotNullExpressionValue(jsonReaderOptions, "of(...)");
        this.options = jsonReaderOptions;
        JsonAdapter<String> jsonAdapter = moshi.adapter(
            String.class,
            SetsKt.emptySet(),
            "section_id"
        );
        Intrinsics.checkNotNullExpressionValue(jsonAdapter, "adapter(...)");
        this.stringAdapter = jsonAdapter;
    }

    @Override
    public MySection_Task_Delete.Params fromJson(final JsonReader reader) throws IOException {
        Intrinsics.checkNotNullParameter(reader, "reader");
        reader.beginObject();
        // This holds null until section_id is read. Because a read null throws right away, null
        // after the loop means only that the key was absent.
        String sectionId = null;
        while (reader.hasNext()) {
            // A matched name is consumed by selectName. A repeated section_id simply replaces the
            // earlier value; it is not rejected.
            switch(reader.selectName(this.options)) {
                case 0:
                    sectionId = this.stringAdapter.fromJson(reader);
                    // An explicit JSON null is rejected here. An absent key is caught after
                    // endObject.
                    if (sectionId == null) {
                        JsonDataException jsonDataException = Util.unexpectedNull(
                            "section_id",
                            "section_id",
                            reader
                        );
                        Intrinsics.checkNotNullExpressionValue(
                            jsonDataException,
                            "unexpectedNull(...)"
                        );
                        throw jsonDataException;
                    }
                    break;
                // No break is needed because nothing follows this case. The name is still pending
                // after a -1, so skipName has to run before skipValue.
                case -1:
                    // Unknown name, skip it.
                    reader.skipName();
                    reader.skipValue();
            }
        }
        // For an empty object {} the loop body never executes, so sectionId reaches this point as
        // null and missingProperty is thrown below.
        reader.endObject();
        // Required keys that never came are reported here, in field order.
        if (sectionId == null) {
            JsonDataException jsonDataException = Util.missingProperty(
                "section_id",
                "section_id",
                reader
            );
            Intrinsics.checkNotNullExpressionValue(
                jsonDataException,
                "missingProperty(...)"
            );
            throw jsonDataException;
        }
        // Both paths that could leave sectionId null have already thrown, so the constructor
        // always receives a string.
        return new MySection_Task_Delete.Params(
            sectionId
        );
    }

    @Override
    public void toJson(final JsonWriter writer, final MySection_Task_Delete.Params value_) throws IOException {
        Intrinsics.checkNotNullParameter(writer, "writer");
        // A null Params throws instead of producing JSON null. To allow nulls, wrap the adapter
        // with nullSafe().
        if (value_ == null) {
            throw new NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.");
        }
        writer.beginObject();
        writer.name("section_id");
        this.stringAdapter.toJson(writer, value_.getSection_id());
        writer.endObject();
    }

    /**
     * This is only a descriptive name for logs and debugging, with no effect on conversion.
     */
    @Override
    public String toString() {
        // Capacity is the exact length: 21 for "GeneratedJsonAdapter(", plus 28 for the type name,
        // plus 1 for ')', which gives 50.
        StringBuilder stringBuilder = new StringBuilder(50);
        stringBuilder.append("GeneratedJsonAdapter(");
        stringBuilder.append("MySection_Task_Delete.Params");
        stringBuilder.append(')');
        String sb = stringBuilder.toString();
        Intrinsics.checkNotNullExpressionValue(sb, "StringBuilder(capacity).\u2026builderAction).toString()");
        return sb;
    }
}
