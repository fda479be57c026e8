/*
 * Reads and writes Conv_Disclose.Params as a JSON object with conversation_id, account_ids and
 * team_ids, using Moshi. fromJson walks the object once and dispatches each name by its index in a
 * fixed table. Names outside the table are skipped. Only conversation_id is required and must be
 * non-null; both lists may be absent or null and then reach the constructor as null. toJson always
 * writes all three names in table order, whatever the list values are.
 */
package veltedor.data.event;

import com.squareup.moshi.JsonDataException;
import com.squareup.moshi.internal.Util;

import kotlin.jvm.internal.Intrinsics;

import java.io.IOException;
import java.util.List;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.Types;

import kotlin.collections.SetsKt;

public final class Conv_Disclose_ParamsJsonAdapter extends JsonAdapter<Conv_Disclose.Params> {
    private final JsonReader.Options options;
    private final JsonAdapter<String> conversationIdAdapter;
    /**
     * One List<String> adapter serves both account_ids and team_ids, since the two fields have the
     * same element type.
     */
    private final JsonAdapter<List<String>> accountIdsAdapter;

    public Conv_Disclose_ParamsJsonAdapter(Moshi moshi) {
        Intrinsics.checkNotNullParameter(moshi, "moshi");
        // Index order matters: selectName returns 0, 1 or 2 in this order, and the branches in
        // fromJson are keyed to these numbers.
        JsonReader.Options options = JsonReader.Options.of("conversation_id", "account_ids", "team_ids");
        Intrinsics.checkNotNullExpressionValue(options, "of(...)");
        this.options = options;
        JsonAdapter<String> adapter = moshi.adapter(String.class, SetsKt.emptySet(), "conversation_id");
        Intrinsics.checkNotNullExpressionValue(adapter, "adapter(...)");
        this.conversationIdAdapter = adapter;
        JsonAdapter<List<String>> adapter2 = moshi.adapter(Types.newParameterizedType(List.class, String.class), SetsKt.emptySet(), "account_ids");
        Intrinsics.checkNotNullExpressionValue(adapter2, "adapter(...)");
        this.accountIdsAdapter = adapter2;
    }

    @Override
    public Conv_Disclose.Params fromJson(JsonReader reader) throws IOException {
        Intrinsics.checkNotNullParameter(reader, "reader");
        reader.beginObject();
        String conversationId = null;
        List <String> accountIds = null;
        // Both lists start as null, and nothing below checks them. A missing key and an explicit
        // null therefore give the same null argument to the constructor.
        List<String> teamIds = null;
        while (reader.hasNext()) {
            int index = reader.selectName(this.options);
            if (index != -1) {
                if (index != 0) {
                    if (index != 1) {
                        if (index != 2) {
                            continue;
                        } else {
                            // Index 2 reuses the account_ids adapter, so team_ids is parsed as a
                            // list of strings in the same way.
                            teamIds = this.accountIdsAdapter.fromJson(reader);
                        }
                    } else {
                        accountIds = this.accountIdsAdapter.fromJson(reader);
                    }
                } else {
                    conversationId = this.conversationIdAdapter.fromJson(reader);
                    // Only conversation_id is checked here. A null list value passes through
                    // without error.
                    if (conversationId == null) {
                        JsonDataException exception = Util.unexpectedNull("conversation_id", "conversation_id", reader);
                        Intrinsics.checkNotNullExpressionValue(exception, "unexpectedNull(...)");
                        throw exception;
                    }
                }
            } else {
                // unknown name: skip it and its value
                reader.skipName();
                // Skipping both the name and the value keeps the reader on the next name,
                // including when the value is a nested object or array.
                reader.skipValue();
            }
        }
        reader.endObject();
        // Reached only after the whole object is consumed. For {"account_ids":["x"]} this check
        // fails and a missing-property error for conversation_id is thrown instead.
        if (conversationId != null) {
            return new Conv_Disclose.Params(conversationId, accountIds, teamIds);
        }
        JsonDataException exception = Util.missingProperty("conversation_id", "conversation_id", reader);
        Intrinsics.checkNotNullExpressionValue(exception, "missingProperty(...)");
        throw exception;
    }

    @Override
    public void toJson(JsonWriter writer, Conv_Disclose.Params value) throws IOException {
        Intrinsics.checkNotNullParameter(writer, "writer");
        if (value == null) {
            throw new NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.");
        }
        writer.beginObject();
        writer.name("conversation_id");
        this.conversationIdAdapter.toJson(writer, value.getConversation_id());
        writer.name("account_ids");
        this.accountIdsAdapter.toJson(writer, value.getAccount_ids());
        writer.name("team_ids");
        // team_ids is written with the same list adapter that was used to read it, so both fields
        // round-trip through identical rules.
        this.accountIdsAdapter.toJson(writer, value.getTeam_ids());
        writer.endObject();
    }

    @Override
    public String toString() {
        // 42 equals 21 prefix characters plus 20 for Conv_Disclose.Params plus 1 for the
        // parenthesis.
        String sb = new StringBuilder(42).append("GeneratedJsonAdapter(").append("Conv_Disclose.Params").append(')').toString();
        Intrinsics.checkNotNullExpressionValue(sb, "StringBuilder(capacity).\u2026builderAction).toString()");
        return sb;
    }
}
