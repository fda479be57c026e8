/*
 * Serialises Conv_EnableAdminWriteOnly.Params as a one-field JSON object keyed conversation_id,
 * through Moshi. The constructor fixes a name table and a String adapter in final fields. fromJson
 * reads names through that table, stores a recognised value, discards unrecognised entries and,
 * after closing the object, builds Params or throws when the id never appeared. toJson emits the
 * same single name and value.
 */
package veltedor.data.event;

import com.squareup.moshi.JsonDataException;
import com.squareup.moshi.internal.Util;

import kotlin.jvm.internal.Intrinsics;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;

import java.io.IOException;

import kotlin.collections.SetsKt;

public final class Conv_EnableAdminWriteOnly_ParamsJsonAdapter extends JsonAdapter<Conv_EnableAdminWriteOnly.Params> {
    /**
     * Name table for selectName. conversation_id maps to 0, and any other name returns -1.
     */
    private final JsonReader.Options options;
    private final JsonAdapter<String> conversationIdAdapter;

    public Conv_EnableAdminWriteOnly_ParamsJsonAdapter(Moshi moshi) {
        Intrinsics.checkNotNullParameter(moshi, "moshi");
        JsonReader.Options options = JsonReader.Options.of("conversation_id");
        Intrinsics.checkNotNullExpressionValue(options, "of(...)");
        this.options = options;
        // The empty annotation set asks Moshi for its plain String adapter, with no qualifier.
        JsonAdapter<String> adapter = moshi.adapter(String.class, SetsKt.emptySet(), "conversation_id");
        Intrinsics.checkNotNullExpressionValue(adapter, "adapter(...)");
        this.conversationIdAdapter = adapter;
    }

    @Override
    public Conv_EnableAdminWriteOnly.Params fromJson(JsonReader reader) throws IOException {
        Intrinsics.checkNotNullParameter(reader, "reader");
        reader.beginObject();
        // Null after the loop means the key never appeared, because a null value read inside the
        // loop throws immediately.
        String conversationId = null;
        while (reader.hasNext()) {
            int index = reader.selectName(this.options);
            if (index != -1) {
                if (index != 0) {
                    continue;
                } else {
                    conversationId = this.conversationIdAdapter.fromJson(reader);
                    // A null value fails at the point of reading, and its error names the field. A
                    // later duplicate key would replace an earlier non-null value.
                    if (conversationId == null) {
                        JsonDataException exception = Util.unexpectedNull("conversation_id", "conversation_id", reader);
                        Intrinsics.checkNotNullExpressionValue(exception, "unexpectedNull(...)");
                        throw exception;
                    }
                }
            } else {
                // unknown name: skip it and its value
                reader.skipName();
                reader.skipValue();
            }
        }
        reader.endObject();
        // {} and {"other":1} both reach the throw below, because conversation_id was never set.
        if (conversationId != null) {
            return new Conv_EnableAdminWriteOnly.Params(conversationId);
        }
        JsonDataException exception = Util.missingProperty("conversation_id", "conversation_id", reader);
        Intrinsics.checkNotNullExpressionValue(exception, "missingProperty(...)");
        throw exception;
    }

    @Override
    public void toJson(JsonWriter writer, Conv_EnableAdminWriteOnly.Params value) throws IOException {
        Intrinsics.checkNotNullParameter(writer, "writer");
        // A null value is refused rather than written as JSON null. Wrapping the adapter with
        // nullSafe() adds that case.
        if (value == null) {
            throw new NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.");
        }
        writer.beginObject();
        writer.name("conversation_id");
        this.conversationIdAdapter.toJson(writer, value.getConversation_id());
        writer.endObject();
    }

    @Override
    public String toString() {
        // Capacity 54 is 21 prefix characters, 32 for the type name and 1 for the parenthesis, the
        // exact final length.
        String sb = new StringBuilder(54).append("GeneratedJsonAdapter(").append("Conv_EnableAdminWriteOnly.Params").append(')').toString();
        Intrinsics.checkNotNullExpressionValue(sb, "StringBuilder(capacity).\u2026builderAction).toString()");
        return sb;
    }
}
