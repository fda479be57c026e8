/*
 * Converts Conv_Pin_Sync.Params to and from a JSON object with a required string conversation_id,
 * an optional string sync_cursor and an optional long limit. The constructor resolves the key
 * options and one adapter per key. fromJson collects the recognised values, skips unknown keys,
 * and enforces only conversation_id, so a missing or null optional key reaches Params as null.
 * toJson writes all three keys in the options' order.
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

public final class Conv_Pin_Sync_ParamsJsonAdapter extends JsonAdapter<Conv_Pin_Sync.Params> {
    private final JsonReader.Options options;
    private final JsonAdapter<String> conversationIdAdapter;
    /**
     * The sync_cursor adapter is separate from the conversation_id adapter, and fromJson accepts
     * null from it without any check.
     */
    private final JsonAdapter<String> syncCursorAdapter;
    /**
     * This adapter is obtained for the boxed Long type, so limit may be a number or null.
     */
    private final JsonAdapter<Long> limitAdapter;

    public Conv_Pin_Sync_ParamsJsonAdapter(Moshi moshi) {
        Intrinsics.checkNotNullParameter(moshi, "moshi");
        // selectName returns 0, 1 or 2 for these keys in this order, and -1 for anything else.
        JsonReader.Options of = JsonReader.Options.of("conversation_id", "sync_cursor", "limit");
        Intrinsics.checkNotNullExpressionValue(of, "of(...)");
        this.options = of;
        JsonAdapter<String> adapter = moshi.adapter(String.class, SetsKt.emptySet(), "conversation_id");
        Intrinsics.checkNotNullExpressionValue(adapter, "adapter(...)");
        this.conversationIdAdapter = adapter;
        JsonAdapter<String> adapter2 = moshi.adapter(String.class, SetsKt.emptySet(), "sync_cursor");
        Intrinsics.checkNotNullExpressionValue(adapter2, "adapter(...)");
        this.syncCursorAdapter = adapter2;
        JsonAdapter<Long> adapter3 = moshi.adapter(Long.class, SetsKt.emptySet(), "limit");
        Intrinsics.checkNotNullExpressionValue(adapter3, "adapter(...)");
        this.limitAdapter = adapter3;
    }

    @Override
    public Conv_Pin_Sync.Params fromJson(JsonReader reader) throws IOException {
        Intrinsics.checkNotNullParameter(reader, "reader");
        reader.beginObject();
        String str = null;
        String str2 = null;
        Long l = null;
        while (reader.hasNext()) {
            int selectName = reader.selectName(this.options);
            // selectName leaves an unmatched key unconsumed, so its name and value are both
            // skipped to reach the next key.
            if (selectName == -1) {
                reader.skipName();
                reader.skipValue();
            } else if (selectName != 0) {
                if (selectName != 1) {
                    if (selectName == 2) {
                        // A null limit is stored as is. A duplicate limit or sync_cursor key
                        // replaces the earlier value, even with null.
                        l = this.limitAdapter.fromJson(reader);
                    }
                } else {
                    str2 = this.syncCursorAdapter.fromJson(reader);
                }
            } else {
                str = this.conversationIdAdapter.fromJson(reader);
                // conversation_id is the only key here whose null value ends parsing.
                if (str == null) {
                    JsonDataException unexpectedNull = Util.unexpectedNull("conversation_id", "conversation_id", reader);
                    Intrinsics.checkNotNullExpressionValue(unexpectedNull, "unexpectedNull(...)");
                    throw unexpectedNull;
                }
            }
        }
        reader.endObject();
        if (str != null) {
            // For example, {"conversation_id":"c","limit":20} leaves str2 null, giving Params("c",
            // null, 20), and {"conversation_id":"c"} gives Params("c", null, null).
            return new Conv_Pin_Sync.Params(str, str2, l);
        }
        JsonDataException missingProperty = Util.missingProperty("conversation_id", "conversation_id", reader);
        Intrinsics.checkNotNullExpressionValue(missingProperty, "missingProperty(...)");
        throw missingProperty;
    }

    @Override
    public void toJson(JsonWriter writer, Conv_Pin_Sync.Params params) throws IOException {
        Intrinsics.checkNotNullParameter(writer, "writer");
        if (params != null) {
            writer.beginObject();
            writer.name("conversation_id");
            this.conversationIdAdapter.toJson(writer, params.getConversation_id());
            writer.name("sync_cursor");
            // The optional values go straight to their adapters, which are expected to write null
            // for an absent value. Whether a null key then appears in the output depends on the
            // writer's serializeNulls setting.
            this.syncCursorAdapter.toJson(writer, params.getSync_cursor());
            writer.name("limit");
            this.limitAdapter.toJson(writer, params.getLimit());
            writer.endObject();
            return;
        }
        // Writing a null Params is refused, so callers that may hold null must use nullSafe().
        throw new NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.");
    }

    @Override
    public String toString() {
        return "GeneratedJsonAdapter(Conv_Pin_Sync.Params)";
    }
}
