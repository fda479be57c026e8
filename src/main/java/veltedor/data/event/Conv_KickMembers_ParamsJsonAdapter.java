/*
 * Converts Conv_KickMembers.Params to and from JSON with two required fields, conversation_id and
 * account_ids, using Moshi. The constructor builds the name table and a String adapter and a
 * List<String> adapter. fromJson reads the object in one pass, throwing as soon as either field
 * holds null and skipping unrecognised names. After the object closes it checks that both fields
 * appeared, conversation_id first. toJson writes both fields in table order.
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

public final class Conv_KickMembers_ParamsJsonAdapter extends JsonAdapter<Conv_KickMembers.Params> {
    private final JsonReader.Options options;
    private final JsonAdapter<String> conversationIdAdapter;
    /**
     * Moshi's List<String> adapter, built from a parameterised type so the element type is part of
     * the lookup.
     */
    private final JsonAdapter<List<String>> accountIdsAdapter;

    public Conv_KickMembers_ParamsJsonAdapter(Moshi moshi) {
        Intrinsics.checkNotNullParameter(moshi, "moshi");
        // Index 0 is conversation_id and index 1 is account_ids. The branches in fromJson are
        // keyed to this order.
        JsonReader.Options options = JsonReader.Options.of("conversation_id", "account_ids");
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
    public Conv_KickMembers.Params fromJson(JsonReader reader) throws IOException {
        Intrinsics.checkNotNullParameter(reader, "reader");
        reader.beginObject();
        String conversationId = null;
        // Unlike the optional lists in similar adapters, this one is required. A null left after
        // the loop leads to a missing-property error.
        List<String> accountIds = null;
        while (reader.hasNext()) {
            int index = reader.selectName(this.options);
            if (index != -1) {
                if (index != 0) {
                    if (index != 1) {
                        continue;
                    } else {
                        accountIds = this.accountIdsAdapter.fromJson(reader);
                        // An explicit null list is rejected here. An empty array [] is accepted,
                        // because only null is checked.
                        if (accountIds == null) {
                            JsonDataException exception = Util.unexpectedNull("account_ids", "account_ids", reader);
                            Intrinsics.checkNotNullExpressionValue(exception, "unexpectedNull(...)");
                            throw exception;
                        }
                    }
                } else {
                    conversationId = this.conversationIdAdapter.fromJson(reader);
                    // The same immediate rejection applies to a null conversation_id. Repeated
                    // keys overwrite earlier values.
                    if (conversationId == null) {
                        JsonDataException exception = Util.unexpectedNull("conversation_id", "conversation_id", reader);
                        Intrinsics.checkNotNullExpressionValue(exception, "unexpectedNull(...)");
                        throw exception;
                    }
                }
            } else {
                // unknown name: skip it and its value
                reader.skipName();
                // Unknown names are skipped together with their values, so additional fields do
                // not affect the result.
                reader.skipValue();
            }
        }
        reader.endObject();
        // conversation_id is checked first. For {} the error therefore names conversation_id, not
        // account_ids.
        if (conversationId == null) {
            JsonDataException exception = Util.missingProperty("conversation_id", "conversation_id", reader);
            Intrinsics.checkNotNullExpressionValue(exception, "missingProperty(...)");
            throw exception;
        } else if (accountIds != null) {
            return new Conv_KickMembers.Params(conversationId, accountIds);
        } else {
            JsonDataException exception = Util.missingProperty("account_ids", "account_ids", reader);
            Intrinsics.checkNotNullExpressionValue(exception, "missingProperty(...)");
            throw exception;
        }
    }

    @Override
    public void toJson(JsonWriter writer, Conv_KickMembers.Params value) throws IOException {
        Intrinsics.checkNotNullParameter(writer, "writer");
        // Null input throws instead of being written as JSON null; nullSafe() provides that
        // behaviour.
        if (value == null) {
            throw new NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.");
        }
        writer.beginObject();
        writer.name("conversation_id");
        this.conversationIdAdapter.toJson(writer, value.getConversation_id());
        writer.name("account_ids");
        // account_ids is always written after conversation_id, matching the name-table order.
        this.accountIdsAdapter.toJson(writer, value.getAccount_ids());
        writer.endObject();
    }

    @Override
    public String toString() {
        // 45 is the exact length: 21 prefix characters, 23 for Conv_KickMembers.Params and 1 for
        // the parenthesis.
        String sb = new StringBuilder(45).append("GeneratedJsonAdapter(").append("Conv_KickMembers.Params").append(')').toString();
        Intrinsics.checkNotNullExpressionValue(sb, "StringBuilder(capacity).\u2026builderAction).toString()");
        return sb;
    }
}
