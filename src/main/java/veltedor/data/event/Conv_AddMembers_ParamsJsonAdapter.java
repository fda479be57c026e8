/*
 * Converts a member-addition parameter object to and from JSON with the keys conversation_id,
 * account_ids and is_business. The constructor resolves a String, a List<String> and a Boolean
 * adapter from Moshi and a three-name key table. fromJson and toJson share these without other
 * state. On read, conversation_id and account_ids are required and must not be null, while
 * is_business is optional and may be null. Unknown keys are skipped, and on write all three keys
 * are emitted.
 */
package veltedor.data.event;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonDataException;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.Types;
import com.squareup.moshi.internal.Util;

import java.io.IOException;
import java.util.List;

import kotlin.collections.SetsKt;
import kotlin.jvm.internal.Intrinsics;

public final class Conv_AddMembers_ParamsJsonAdapter extends JsonAdapter<Conv_AddMembers.Params> {
    private final JsonAdapter<List<String>> accountIdsAdapter;
    private final JsonAdapter<String> conversationIdAdapter;
    /**
     * Adapter for the optional is_business flag; unlike the other two fields, a null result is
     * kept rather than rejected.
     */
    private final JsonAdapter<Boolean> isBusinessAdapter;
    private final JsonReader.Options options;
    public Conv_AddMembers_ParamsJsonAdapter(Moshi moshi) {
        super();
        Intrinsics.checkNotNullParameter(moshi, "moshi");
        // Index mapping for selectName: 0 is conversation_id, 1 is account_ids and 2 is
        // is_business.
        JsonReader.Options readerOptions = JsonReader.Options.of(new String[]{"conversation_id", "account_ids", "is_business"});
        Intrinsics.checkNotNullExpressionValue(readerOptions, "of(...)");
        this.options = readerOptions;
        JsonAdapter<String> stringAdapter = moshi.adapter(String.class, SetsKt.emptySet(), "conversation_id");
        Intrinsics.checkNotNullExpressionValue(stringAdapter, "adapter(...)");
        this.conversationIdAdapter = stringAdapter;
        JsonAdapter<List<String>> listAdapter = moshi.adapter(Types.newParameterizedType(List.class, String.class), SetsKt.emptySet(), "account_ids");
        Intrinsics.checkNotNullExpressionValue(listAdapter, "adapter(...)");
        this.accountIdsAdapter = listAdapter;
        JsonAdapter<Boolean> booleanAdapter = moshi.adapter(Boolean.class, SetsKt.emptySet(), "is_business");
        Intrinsics.checkNotNullExpressionValue(booleanAdapter, "adapter(...)");
        this.isBusinessAdapter = booleanAdapter;
    }

    @Override
    public String toString() {
        // 44 = 21 for "GeneratedJsonAdapter(" + 22 for "Conv_AddMembers.Params" + 1 for ')'.
        String result = new StringBuilder(44).append("GeneratedJsonAdapter(").append("Conv_AddMembers.Params").append(')')
                .toString();
        Intrinsics.checkNotNullExpressionValue(result, "StringBuilder(capacity).…builderAction).toString()");
        return result;
    }

    @Override
    public Conv_AddMembers.Params fromJson(JsonReader jsonReader) throws IOException {
        Intrinsics.checkNotNullParameter(jsonReader, "reader");
        jsonReader.beginObject();
        String str = null;
        List<String> list = null;
        // bool stays null when is_business is absent, and an explicit JSON null also leaves it
        // null, so the constructor cannot tell the two apart.
        Boolean bool = null;
        while (jsonReader.hasNext()) {
            int index = jsonReader.selectName(this.options);
            if (index == -1) {
                // The name is not consumed by a failed selectName, so it is skipped before its
                // value.
                jsonReader.skipName();
                jsonReader.skipValue();
            } else if (index != 0) {
                if (index != 1) {
                    // No null check is made for is_business, because it is optional. Since options
                    // holds three names, selectName yields only -1, 0, 1 or 2.
                    if (index == 2) {
                        bool = this.isBusinessAdapter.fromJson(jsonReader);
                    }
                } else if ((list = this.accountIdsAdapter.fromJson(jsonReader)) == null) {
                    JsonDataException e = Util.unexpectedNull("account_ids", "account_ids", jsonReader);
                    Intrinsics.checkNotNullExpressionValue(e, "unexpectedNull(...)");
                    throw e;
                }
            } else if ((str = this.conversationIdAdapter.fromJson(jsonReader)) == null) {
                JsonDataException e = Util.unexpectedNull("conversation_id", "conversation_id", jsonReader);
                Intrinsics.checkNotNullExpressionValue(e, "unexpectedNull(...)");
                throw e;
            }
        }
        jsonReader.endObject();
        // Required keys are checked in order, so a payload missing both reports conversation_id
        // first.
        if (str == null) {
            JsonDataException e = Util.missingProperty("conversation_id", "conversation_id", jsonReader);
            Intrinsics.checkNotNullExpressionValue(e, "missingProperty(...)");
            throw e;
        } else if (list != null) {
            // For example, {"conversation_id":"c1","account_ids":[]} produces Params("c1", an
            // empty list, null).
            return new Conv_AddMembers.Params(str, list, bool);
        } else {
            JsonDataException e = Util.missingProperty("account_ids", "account_ids", jsonReader);
            Intrinsics.checkNotNullExpressionValue(e, "missingProperty(...)");
            throw e;
        }
    }

    @Override
    public void toJson(JsonWriter jsonWriter, Conv_AddMembers.Params params) throws IOException {
        Intrinsics.checkNotNullParameter(jsonWriter, "writer");
        if (params != null) {
            jsonWriter.beginObject();
            jsonWriter.name("conversation_id");
            this.conversationIdAdapter.toJson(jsonWriter, params.getConversation_id());
            jsonWriter.name("account_ids");
            this.accountIdsAdapter.toJson(jsonWriter, params.getAccount_ids());
            // is_business is written even when the getter returns null; how that null is emitted
            // is left to isBusinessAdapter.
            jsonWriter.name("is_business");
            this.isBusinessAdapter.toJson(jsonWriter, params.is_business());
            jsonWriter.endObject();
            return;
        }
        throw new NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.");
    }
}
