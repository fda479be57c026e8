/*
 * Converts MySection_Task_Sync.Params to and from a JSON object with one required string, one
 * optional string and one optional whole number. The constructor fetches three adapters from Moshi
 * once, and fromJson and toJson reuse them on every call. fromJson reads the object in one pass
 * and dispatches each name by its index in the option table. Only section_id is checked for null,
 * so syncCursor and limit reach the Params constructor as null whenever they are absent or JSON
 * null. toJson writes all three names in a fixed order.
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
 * Moshi adapter for MySection_Task_Sync.Params: "section_id" required; "sync_cursor" optional;
 * "limit" optional. Unknown keys are ignored on read.
 */
public final class MySection_Task_Sync_ParamsJsonAdapter extends JsonAdapter<MySection_Task_Sync.Params> {

    /**
     * Index 0 is "section_id", 1 is "sync_cursor" and 2 is "limit"; a new key needs a switch case
     * with its matching index.
     */
    private final JsonReader.Options options;

    private final JsonAdapter<String> stringAdapter;

    /**
     * This adapter is fetched the same way as stringAdapter; it counts as nullable only because
     * fromJson stores its result without a null check.
     */
    private final JsonAdapter<String> nullableStringAdapter;

    /**
     * Boxed Long, so an absent or null "limit" stays null instead of defaulting to zero.
     */
    private final JsonAdapter<Long> nullableLongAdapter;

    public MySection_Task_Sync_ParamsJsonAdapter(final Moshi moshi) {
        super();
        Intrinsics.checkNotNullParameter(moshi, "moshi");
        // The option indexes follow the field order; the switch cases in fromJson depend on it.
        JsonReader.Options jsonReaderOptions = JsonReader.Options.of("section_id", "sync_cursor", "limit");
        Intrinsics.checkNotNullExpressionValue(jsonReaderOptions, "of(...)");
        this.options = jsonReaderOptions;
        JsonAdapter<String> jsonAdapter = moshi.adapter(
            String.class,
            SetsKt.emptySet(),
            "section_id"
        );
        Intrinsics.checkNotNullExpressionValue(jsonAdapter, "adapter(...)");
        this.stringAdapter = jsonAdapter;
        JsonAdapter<String> jsonAdapter2 = moshi.adapter(
            String.class,
            SetsKt.emptySet(),
            "sync_cursor"
        );
        Intrinsics.checkNotNullExpressionValue(jsonAdapter2, "adapter(...)");
        this.nullableStringAdapter = jsonAdapter2;
        JsonAdapter<Long> jsonAdapter3 = moshi.adapter(
            Long.class,
            SetsKt.emptySet(),
            "limit"
        );
        Intrinsics.checkNotNullExpressionValue(jsonAdapter3, "adapter(...)");
        this.nullableLongAdapter = jsonAdapter3;
    }

    @Override
    public MySection_Task_Sync.Params fromJson(final JsonReader reader) throws IOException {
        Intrinsics.checkNotNullParameter(reader, "reader");
        reader.beginObject();
        String sectionId = null;
        String syncCursor = null;
        // All three start null; for the two optional keys, null is also the final value when the
        // key never appears.
        Long limit = null;
        while (reader.hasNext()) {
            // selectName returns the option index, or -1 for a name not in options.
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
                case 1:
                    // An absent key and an explicit null both leave syncCursor null, so later code
                    // cannot tell the two apart.
                    syncCursor = this.nullableStringAdapter.fromJson(reader);
                    break;
                case 2:
                    // Moshi's Long adapter reads the value as a long, so a number with a fraction
                    // or one beyond the long range throws instead of being rounded.
                    limit = this.nullableLongAdapter.fromJson(reader);
                    break;
                case -1:
                    // Unknown name, skip it.
                    reader.skipName();
                    reader.skipValue();
            }
        }
        // Consumes the closing brace once hasNext reports no further names.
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
        // Example: {"section_id":"s","limit":null,"sync_cursor":"c"} returns Params("s", "c",
        // null), while {"limit":5} fails with missingProperty for section_id.
        return new MySection_Task_Sync.Params(
            sectionId,
            syncCursor,
            limit
        );
    }

    @Override
    public void toJson(final JsonWriter writer, final MySection_Task_Sync.Params value_) throws IOException {
        Intrinsics.checkNotNullParameter(writer, "writer");
        // A null value is not written as JSON null. Callers must wrap this adapter with
        // nullSafe().
        if (value_ == null) {
            throw new NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.");
        }
        writer.beginObject();
        writer.name("section_id");
        this.stringAdapter.toJson(writer, value_.getSection_id());
        // Both optional names are always passed to the writer. When the value is null, the
        // writer's serializeNulls setting decides whether JSON null is written or the name is
        // dropped.
        writer.name("sync_cursor");
        this.nullableStringAdapter.toJson(writer, value_.getSync_cursor());
        writer.name("limit");
        this.nullableLongAdapter.toJson(writer, value_.getLimit());
        writer.endObject();
    }

    @Override
    public String toString() {
        // Capacity is the exact length: 21 for "GeneratedJsonAdapter(", plus 26 for the type name,
        // plus 1 for ')', which gives 48.
        StringBuilder stringBuilder = new StringBuilder(48);
        stringBuilder.append("GeneratedJsonAdapter(");
        stringBuilder.append("MySection_Task_Sync.Params");
        stringBuilder.append(')');
        String sb = stringBuilder.toString();
        Intrinsics.checkNotNullExpressionValue(sb, "StringBuilder(capacity).\u2026builderAction).toString()");
        return sb;
    }
}
