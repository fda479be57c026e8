/*
 * Maps Conv_SyncFiles_2.Params to and from a JSON object with conversation_id, file_sync_state and
 * limit, through Moshi. Only conversation_id is required; the other two may be absent or JSON null
 * and reach the Params constructor as null. file_sync_state is a nested object read and written by
 * whatever adapter the Moshi instance supplies for its type, and limit uses a boxed Long adapter
 * so that null can pass through. toJson writes all three keys in a fixed order.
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

public final class Conv_SyncFiles_2_ParamsJsonAdapter extends JsonAdapter<Conv_SyncFiles_2.Params> {
    /**
     * Index 0 is conversation_id, 1 is file_sync_state and 2 is limit, matching the branches in
     * fromJson.
     */
    private final JsonReader.Options options;

    private final JsonAdapter<String> conversationIdAdapter;

    /**
     * Reads and writes the nested file_sync_state object through the adapter that Moshi resolves
     * for that type.
     */
    private final JsonAdapter<Conv_SyncFiles_2.Params.File_sync_state> fileSyncStateAdapter;

    /**
     * Requested for the boxed Long class rather than the primitive type, so a missing or null
     * limit can be represented.
     */
    private final JsonAdapter<Long> limitAdapter;

    public Conv_SyncFiles_2_ParamsJsonAdapter(Moshi moshi) {
        Intrinsics.checkNotNullParameter(moshi, "moshi");
        JsonReader.Options options = JsonReader.Options.of("conversation_id", "file_sync_state", "limit");
        Intrinsics.checkNotNullExpressionValue(options, "of(...)");
        this.options = options;
        JsonAdapter<String> conversationIdAdapter = moshi.adapter(String.class, SetsKt.emptySet(), "conversation_id");
        Intrinsics.checkNotNullExpressionValue(conversationIdAdapter, "adapter(...)");
        this.conversationIdAdapter = conversationIdAdapter;
        JsonAdapter<Conv_SyncFiles_2.Params.File_sync_state> fileSyncStateAdapter = moshi.adapter(Conv_SyncFiles_2.Params.File_sync_state.class, SetsKt.emptySet(), "file_sync_state");
        Intrinsics.checkNotNullExpressionValue(fileSyncStateAdapter, "adapter(...)");
        this.fileSyncStateAdapter = fileSyncStateAdapter;
        JsonAdapter<Long> limitAdapter = moshi.adapter(Long.class, SetsKt.emptySet(), "limit");
        Intrinsics.checkNotNullExpressionValue(limitAdapter, "adapter(...)");
        this.limitAdapter = limitAdapter;
    }

    /**
     * A repeated key keeps its last value. Only a missing or JSON-null conversation_id throws.
     */
    @Override
    public Conv_SyncFiles_2.Params fromJson(JsonReader reader) throws IOException {
        Intrinsics.checkNotNullParameter(reader, "reader");
        reader.beginObject();
        String conversationId = null;
        Conv_SyncFiles_2.Params.File_sync_state file_sync_state = null;
        Long limit = null;
        while (reader.hasNext()) {
            int index = reader.selectName(this.options);
            if (index != -1) {
                // The nested branches cover indexes 1 and 2; anything else matched here is
                // ignored.
                if (index != 0) {
                    if (index != 1) {
                        if (index == 2) {
                            // No null check: a JSON null limit simply leaves limit null.
                            limit = this.limitAdapter.fromJson(reader);
                        }
                    } else {
                        // No null check either; a null or absent file_sync_state is passed on as
                        // null.
                        file_sync_state = this.fileSyncStateAdapter.fromJson(reader);
                    }
                } else if ((conversationId = this.conversationIdAdapter.fromJson(reader)) == null) {
                    JsonDataException exception = Util.unexpectedNull("conversation_id", "conversation_id", reader);
                    Intrinsics.checkNotNullExpressionValue(exception, "unexpectedNull(...)");
                    throw exception;
                }
            } else {
                // The unmatched name is still unread after selectName, so the name and then its
                // whole value are skipped.
                reader.skipName();
                reader.skipValue();
            }
        }
        reader.endObject();
        // For example, {"conversation_id":"c"} yields Params("c", null, null), while {"limit":10}
        // throws for the missing conversation_id.
        if (conversationId != null) {
            return new Conv_SyncFiles_2.Params(conversationId, file_sync_state, limit);
        }
        JsonDataException exception = Util.missingProperty("conversation_id", "conversation_id", reader);
        Intrinsics.checkNotNullExpressionValue(exception, "missingProperty(...)");
        throw exception;
    }

    /**
     * Each name is written before its value whether or not the value is null; how a null field
     * appears is left to the nested adapter and the writer.
     */
    @Override
    public void toJson(JsonWriter writer, Conv_SyncFiles_2.Params params) throws IOException {
        Intrinsics.checkNotNullParameter(writer, "writer");
        // A null Params is rejected rather than written as JSON null.
        Objects.requireNonNull(params, "value_ was null! Wrap in .nullSafe() to write nullable values.");
        writer.beginObject();
        writer.name("conversation_id");
        this.conversationIdAdapter.toJson(writer, params.getConversation_id());
        writer.name("file_sync_state");
        this.fileSyncStateAdapter.toJson(writer, params.getFile_sync_state());
        writer.name("limit");
        this.limitAdapter.toJson(writer, params.getLimit());
        writer.endObject();
    }

    @Override
    public String toString() {
        // 45 is 20 for GeneratedJsonAdapter, 2 for the parentheses and 23 for
        // Conv_SyncFiles_2.Params, the exact length of the result.
        StringBuilder sb = new StringBuilder(45);
        sb.append("GeneratedJsonAdapter");
        sb.append('(');
        sb.append("Conv_SyncFiles_2.Params");
        sb.append(')');
        String result = sb.toString();
        Intrinsics.checkNotNullExpressionValue(result, "StringBuilder(capacity).\u2026builderAction).toString()");
        return result;
    }
}
