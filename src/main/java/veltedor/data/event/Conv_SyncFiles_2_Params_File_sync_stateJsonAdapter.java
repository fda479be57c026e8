/*
 * Converts the nested Conv_SyncFiles_2.Params.File_sync_state to and from a JSON object with two
 * required keys: limit, itself an object of type File_sync_state.Limit, and the string
 * sync_cursor. The constructor asks Moshi for an adapter for each of these types. fromJson streams
 * the keys in any order, skips the rest, and after the closing brace requires both values before
 * it builds the object; toJson writes limit then sync_cursor.
 */
package veltedor.data.event;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonDataException;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.internal.Util;

import java.io.IOException;
import java.util.Objects;

import kotlin.collections.SetsKt;
import kotlin.jvm.internal.Intrinsics;

public final class Conv_SyncFiles_2_Params_File_sync_stateJsonAdapter extends JsonAdapter<Conv_SyncFiles_2.Params.File_sync_state> {
    /**
     * Index 0 is limit and index 1 is sync_cursor; fromJson's branches follow this order.
     */
    private final JsonReader.Options options;

    /**
     * This limit is a nested Limit object, not the Long limit that sits one level up in Params.
     */
    private final JsonAdapter<Conv_SyncFiles_2.Params.File_sync_state.Limit> limitAdapter;

    /**
     * Plain String adapter for the cursor value.
     */
    private final JsonAdapter<String> syncCursorAdapter;

    public Conv_SyncFiles_2_Params_File_sync_stateJsonAdapter(Moshi moshi) {
        Intrinsics.checkNotNullParameter(moshi, "moshi");
        JsonReader.Options options = JsonReader.Options.of("limit", "sync_cursor");
        Intrinsics.checkNotNullExpressionValue(options, "of(...)");
        this.options = options;
        JsonAdapter<Conv_SyncFiles_2.Params.File_sync_state.Limit> limitAdapter = moshi.adapter(Conv_SyncFiles_2.Params.File_sync_state.Limit.class, SetsKt.emptySet(), "limit");
        Intrinsics.checkNotNullExpressionValue(limitAdapter, "adapter(...)");
        this.limitAdapter = limitAdapter;
        JsonAdapter<String> syncCursorAdapter = moshi.adapter(String.class, SetsKt.emptySet(), "sync_cursor");
        Intrinsics.checkNotNullExpressionValue(syncCursorAdapter, "adapter(...)");
        this.syncCursorAdapter = syncCursorAdapter;
    }

    /**
     * Both fields are mandatory: a JSON null or an absent key throws JsonDataException naming it,
     * and a repeated key keeps its last value.
     */
    @Override // com.squareup.moshi.JsonAdapter
    public Conv_SyncFiles_2.Params.File_sync_state fromJson(JsonReader jsonReader) throws IOException {
        Intrinsics.checkNotNullParameter(jsonReader, "reader");
        jsonReader.beginObject();
        Conv_SyncFiles_2.Params.File_sync_state.Limit limit = null;
        String syncCursor = null;
        while (jsonReader.hasNext()) {
            int index = jsonReader.selectName(this.options);
            if (index != -1) {
                if (index != 0) {
                    // The cursor is assigned and null-checked together, so a null cursor stops
                    // parsing right here.
                    if (index == 1 && (syncCursor = this.syncCursorAdapter.fromJson(jsonReader)) == null) {
                        JsonDataException exception = Util.unexpectedNull("sync_cursor", "sync_cursor", jsonReader);
                        Intrinsics.checkNotNullExpressionValue(exception, "unexpectedNull(...)");
                        throw exception;
                    }
                } else if ((limit = this.limitAdapter.fromJson(jsonReader)) == null) {
                    JsonDataException exception = Util.unexpectedNull("limit", "limit", jsonReader);
                    Intrinsics.checkNotNullExpressionValue(exception, "unexpectedNull(...)");
                    throw exception;
                }
            } else {
                // selectName leaves an unmatched name unread, so the name and then its value,
                // nested content included, are both skipped.
                jsonReader.skipName();
                jsonReader.skipValue();
            }
        }
        jsonReader.endObject();
        // limit is checked before sync_cursor, so an empty object is reported as missing limit.
        if (limit == null) {
            JsonDataException exception = Util.missingProperty("limit", "limit", jsonReader);
            Intrinsics.checkNotNullExpressionValue(exception, "missingProperty(...)");
            throw exception;
        } else if (syncCursor != null) {
            // Reached only when both values were present and non-null.
            return new Conv_SyncFiles_2.Params.File_sync_state(limit, syncCursor);
        } else {
            JsonDataException exception = Util.missingProperty("sync_cursor", "sync_cursor", jsonReader);
            Intrinsics.checkNotNullExpressionValue(exception, "missingProperty(...)");
            throw exception;
        }
    }

    /**
     * Emits limit, with its nested object written by the Limit adapter, and then sync_cursor.
     */
    @Override // com.squareup.moshi.JsonAdapter
    public void toJson(JsonWriter jsonWriter, Conv_SyncFiles_2.Params.File_sync_state file_sync_state) throws IOException {
        Intrinsics.checkNotNullParameter(jsonWriter, "writer");
        // Null input throws NullPointerException; JSON null output needs the nullSafe() wrapper.
        Objects.requireNonNull(file_sync_state, "value_ was null! Wrap in .nullSafe() to write nullable values.");
        jsonWriter.beginObject();
        jsonWriter.name("limit");
        this.limitAdapter.toJson(jsonWriter, file_sync_state.getLimit());
        jsonWriter.name("sync_cursor");
        this.syncCursorAdapter.toJson(jsonWriter, file_sync_state.getSync_cursor());
        jsonWriter.endObject();
    }

    @Override // java.lang.Object
    public String toString() {
        // 61 is 20 for GeneratedJsonAdapter, 2 for the parentheses and 39 for
        // Conv_SyncFiles_2.Params.File_sync_state, the exact length of the result.
        StringBuilder sb = new StringBuilder(61);
        sb.append("GeneratedJsonAdapter");
        sb.append('(');
        sb.append("Conv_SyncFiles_2.Params.File_sync_state");
        sb.append(')');
        String result = sb.toString();
        Intrinsics.checkNotNullExpressionValue(result, "StringBuilder(capacity).\u2026builderAction).toString()");
        return result;
    }
}
