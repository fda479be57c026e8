/*
 * Converts Conv_SyncFiles_2.Params.File_sync_state.Limit to and from a JSON object with one
 * required number field, "message_nr". fromJson reads the field through the shared long adapter,
 * skips any other names, and builds the Limit only after the closing brace has been read. toJson
 * writes the same single field back out. The options table and the adapter are built once in the
 * constructor and reused on every call.
 */
package veltedor.data.event;

import com.squareup.moshi.JsonDataException;
import com.squareup.moshi.internal.Util;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;

import java.io.IOException;

import kotlin.collections.SetsKt;

public final class Conv_SyncFiles_2_Params_File_sync_state_LimitJsonAdapter extends JsonAdapter<Conv_SyncFiles_2.Params.File_sync_state.Limit> {
    /**
     * Name table matched by selectName; index 0 is "message_nr", and any other name returns -1.
     */
    private final JsonReader.Options options;

    private final JsonAdapter<Long> messageNrAdapter;

    public Conv_SyncFiles_2_Params_File_sync_state_LimitJsonAdapter(Moshi moshi) {
        super();
        JsonReader.Options options = JsonReader.Options.of("message_nr");
        this.options = options;
        // Long.TYPE asks Moshi for the primitive long adapter, because Limit takes a long and not
        // a nullable Long.
        JsonAdapter messageNrAdapter = moshi.adapter(Long.TYPE, SetsKt.emptySet(), "message_nr");
        this.messageNrAdapter = messageNrAdapter;
    }

    @Override
    public Conv_SyncFiles_2.Params.File_sync_state.Limit fromJson(JsonReader reader) throws IOException {
        reader.beginObject();
        Long messageNr = null;
        while (reader.hasNext()) {
            int index = reader.selectName(this.options);
            if (index == -1) {
                reader.skipName();
                reader.skipValue();
            } else if (index == 0 && (messageNr = this.messageNrAdapter.fromJson(reader)) == null) {
                JsonDataException exception = Util.unexpectedNull("message_nr", "message_nr", reader);
                throw exception;
            }
        }
        reader.endObject();
        // A missing key and an explicit null are reported differently: an explicit null fails
        // inside the loop, and a missing key fails here after endObject.
        if (messageNr != null) {
            return new Conv_SyncFiles_2.Params.File_sync_state.Limit(messageNr.longValue());
        }
        JsonDataException exception = Util.missingProperty("message_nr", "message_nr", reader);
        throw exception;
    }

    @Override
    public void toJson(JsonWriter jsonWriter, Conv_SyncFiles_2.Params.File_sync_state.Limit limit) throws IOException {
        if (limit != null) {
            jsonWriter.beginObject();
            jsonWriter.name("message_nr");
            this.messageNrAdapter.toJson(jsonWriter, limit.getMessage_nr());
            jsonWriter.endObject();
            return;
        }
        // Nulls are not written by this adapter; callers needing them must use the nullSafe
        // wrapper.
        throw new NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.");
    }

    public String toString() {
        // The capacity 67 is the exact output length: 21 for "GeneratedJsonAdapter(", 45 for the
        // type name and 1 for ')'.
        StringBuilder sb = new StringBuilder(67);
        sb.append("GeneratedJsonAdapter(");
        sb.append("Conv_SyncFiles_2.Params.File_sync_state.Limit");
        sb.append(')');
        String result = sb.toString();
        return result;
    }
}
