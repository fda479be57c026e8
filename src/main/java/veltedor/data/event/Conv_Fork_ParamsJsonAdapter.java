/*
 * Translates Conv_Fork.Params to and from JSON with five fields: conversation_id, account_ids,
 * team_ids, is_managed and mk_conv_type. The constructor builds one name table and four Moshi
 * adapters, one of them shared by the two string-list fields. fromJson collects each recognised
 * value into a local variable, skips unknown names and checks only conversation_id. That field
 * must be present and non-null; the other four may be missing or null and then reach the
 * constructor as null. toJson writes all five names every time, in table order.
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

public final class Conv_Fork_ParamsJsonAdapter extends JsonAdapter<Conv_Fork.Params> {
    private final JsonReader.Options options;
    private final JsonAdapter<String> conversationIdAdapter;
    /**
     * Read and write both account_ids and team_ids, since both are lists of strings.
     */
    private final JsonAdapter<List<String>> accountIdsAdapter;
    /**
     * Boxed Boolean, so an absent or null is_managed stays null instead of turning into false.
     */
    private final JsonAdapter<Boolean> isManagedAdapter;
    private final JsonAdapter<String> mkConvTypeAdapter;

    public Conv_Fork_ParamsJsonAdapter(Moshi moshi) {
        Intrinsics.checkNotNullParameter(moshi, "moshi");
        // The order sets the indices the fromJson branches test: 0 conversation_id, 1 account_ids,
        // 2 team_ids, 3 is_managed, 4 mk_conv_type.
        JsonReader.Options options = JsonReader.Options.of("conversation_id", "account_ids", "team_ids", "is_managed", "mk_conv_type");
        Intrinsics.checkNotNullExpressionValue(options, "of(...)");
        this.options = options;
        JsonAdapter<String> adapter = moshi.adapter(String.class, SetsKt.emptySet(), "conversation_id");
        Intrinsics.checkNotNullExpressionValue(adapter, "adapter(...)");
        this.conversationIdAdapter = adapter;
        JsonAdapter<List<String>> adapter2 = moshi.adapter(Types.newParameterizedType(List.class, String.class), SetsKt.emptySet(), "account_ids");
        Intrinsics.checkNotNullExpressionValue(adapter2, "adapter(...)");
        this.accountIdsAdapter = adapter2;
        JsonAdapter<Boolean> adapter3 = moshi.adapter(Boolean.class, SetsKt.emptySet(), "is_managed");
        Intrinsics.checkNotNullExpressionValue(adapter3, "adapter(...)");
        this.isManagedAdapter = adapter3;
        JsonAdapter<String> adapter4 = moshi.adapter(String.class, SetsKt.emptySet(), "mk_conv_type");
        Intrinsics.checkNotNullExpressionValue(adapter4, "adapter(...)");
        this.mkConvTypeAdapter = adapter4;
    }

    @Override
    public Conv_Fork.Params fromJson(JsonReader reader) throws IOException {
        Intrinsics.checkNotNullParameter(reader, "reader");
        reader.beginObject();
        // All five start as null. Only conversation_id is checked after the loop; the rest are
        // passed through as they are.
        String conversationId = null;
        List<String> accountIds = null;
        List<String> teamIds = null;
        Boolean isManaged = null;
        String mkConvType = null;
        while (reader.hasNext()) {
            int index = reader.selectName(this.options);
            if (index != -1) {
                if (index != 0) {
                    if (index != 1) {
                        if (index != 2) {
                            if (index != 3) {
                                if (index != 4) {
                                    continue;
                                } else {
                                    // Index 4 has no null check, so {"mk_conv_type":null} is
                                    // accepted and leaves the field null.
                                    mkConvType = this.mkConvTypeAdapter.fromJson(reader);
                                }
                            } else {
                                // A null or missing is_managed is kept as null, so Params receives
                                // no value rather than false.
                                isManaged = this.isManagedAdapter.fromJson(reader);
                            }
                        } else {
                            // Parsed with the account_ids adapter because both fields share the
                            // List<String> type.
                            teamIds = this.accountIdsAdapter.fromJson(reader);
                        }
                    } else {
                        accountIds = this.accountIdsAdapter.fromJson(reader);
                    }
                } else {
                    conversationId = this.conversationIdAdapter.fromJson(reader);
                    // The only required field. A null value throws here; a later duplicate key
                    // would replace an earlier non-null value.
                    if (conversationId == null) {
                        JsonDataException exception = Util.unexpectedNull("conversation_id", "conversation_id", reader);
                        Intrinsics.checkNotNullExpressionValue(exception, "unexpectedNull(...)");
                        throw exception;
                    }
                }
            } else {
                // unknown name: skip it and its value
                reader.skipName();
                // Without skipping the value as well, the loop would next treat that value as a
                // name.
                reader.skipValue();
            }
        }
        reader.endObject();
        // For {"conversation_id":"c","is_managed":true} the result has conversation_id "c",
        // is_managed true and the other three fields null.
        if (conversationId != null) {
            return new Conv_Fork.Params(conversationId, accountIds, teamIds, isManaged, mkConvType);
        }
        JsonDataException exception = Util.missingProperty("conversation_id", "conversation_id", reader);
        Intrinsics.checkNotNullExpressionValue(exception, "missingProperty(...)");
        throw exception;
    }

    @Override
    public void toJson(JsonWriter writer, Conv_Fork.Params value) throws IOException {
        Intrinsics.checkNotNullParameter(writer, "writer");
        // Rejects null input rather than writing JSON null. nullSafe() gives the nullable
        // behaviour.
        if (value == null) {
            throw new NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.");
        }
        writer.beginObject();
        writer.name("conversation_id");
        this.conversationIdAdapter.toJson(writer, value.getConversation_id());
        writer.name("account_ids");
        this.accountIdsAdapter.toJson(writer, value.getAccount_ids());
        writer.name("team_ids");
        this.accountIdsAdapter.toJson(writer, value.getTeam_ids());
        writer.name("is_managed");
        // The getter is named is_managed() rather than get-prefixed, and is written under the
        // is_managed key.
        this.isManagedAdapter.toJson(writer, value.is_managed());
        writer.name("mk_conv_type");
        this.mkConvTypeAdapter.toJson(writer, value.getMk_conv_type());
        writer.endObject();
    }

    @Override
    public String toString() {
        // 38 is the exact length: 21 prefix characters, 16 for Conv_Fork.Params and 1 for the
        // parenthesis.
        String sb = new StringBuilder(38).append("GeneratedJsonAdapter(").append("Conv_Fork.Params").append(')').toString();
        Intrinsics.checkNotNullExpressionValue(sb, "StringBuilder(capacity).\u2026builderAction).toString()");
        return sb;
    }
}
