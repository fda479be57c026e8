/*
 * Converts a parameter object holding a conversation id and a list of account id strings to and
 * from a JSON object with the keys conversation_id and account_ids. The constructor fixes the key
 * order in options and gets a String adapter and a List<String> adapter from Moshi. fromJson and
 * toJson share these and keep no other state. Both keys are required on read, neither may be JSON
 * null, and keys outside the table are skipped.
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

public final class Conv_AddAdmins_ParamsJsonAdapter extends JsonAdapter<Conv_AddAdmins.Params> {
    /**
     * Adapter for the account_ids array, obtained for the parameterized type List<String> built by
     * Types.newParameterizedType.
     */
    private final JsonAdapter<List<String>> accountIdsAdapter;
    private final JsonAdapter<String> conversationIdAdapter;
    private final JsonReader.Options options;
    public Conv_AddAdmins_ParamsJsonAdapter(Moshi moshi) {
        super();
        Intrinsics.checkNotNullParameter(moshi, "moshi");
        // The position of each name here is the index selectName returns: 0 for conversation_id
        // and 1 for account_ids.
        JsonReader.Options readerOptions = JsonReader.Options.of(new String[]{"conversation_id", "account_ids"});
        Intrinsics.checkNotNullExpressionValue(readerOptions, "of(...)");
        this.options = readerOptions;
        JsonAdapter<String> stringAdapter = moshi.adapter(String.class, SetsKt.emptySet(), "conversation_id");
        Intrinsics.checkNotNullExpressionValue(stringAdapter, "adapter(...)");
        this.conversationIdAdapter = stringAdapter;
        JsonAdapter<List<String>> listAdapter = moshi.adapter(Types.newParameterizedType(List.class, String.class), SetsKt.emptySet(), "account_ids");
        Intrinsics.checkNotNullExpressionValue(listAdapter, "adapter(...)");
        this.accountIdsAdapter = listAdapter;
    }

    @Override
    public String toString() {
        // 43 = 21 characters for "GeneratedJsonAdapter(" + 21 for "Conv_AddAdmins.Params" + 1 for
        // ')'.
        String result = new StringBuilder(43).append("GeneratedJsonAdapter(").append("Conv_AddAdmins.Params").append(')')
                .toString();
        Intrinsics.checkNotNullExpressionValue(result, "StringBuilder(capacity).…builderAction).toString()");
        return result;
    }

    @Override
    public Conv_AddAdmins.Params fromJson(JsonReader jsonReader) throws IOException {
        Intrinsics.checkNotNullParameter(jsonReader, "reader");
        jsonReader.beginObject();
        String str = null;
        List<String> list = null;
        while (jsonReader.hasNext()) {
            int index = jsonReader.selectName(this.options);
            // selectName does not consume an unmatched name, so the name and then its value must
            // both be skipped to keep the reader aligned on the next key.
            if (index == -1) {
                jsonReader.skipName();
                jsonReader.skipValue();
            } else if (index != 0) {
                // Index 1 reads the list. A JSON null is an error, while an empty array gives an
                // empty list and is accepted.
                if (index == 1 && (list = this.accountIdsAdapter.fromJson(jsonReader)) == null) {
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
        // conversation_id is checked before account_ids, so an object lacking both keys reports
        // conversation_id as the missing one.
        if (str == null) {
            JsonDataException e = Util.missingProperty("conversation_id", "conversation_id", jsonReader);
            Intrinsics.checkNotNullExpressionValue(e, "missingProperty(...)");
            throw e;
        } else if (list != null) {
            return new Conv_AddAdmins.Params(str, list);
        } else {
            JsonDataException e = Util.missingProperty("account_ids", "account_ids", jsonReader);
            Intrinsics.checkNotNullExpressionValue(e, "missingProperty(...)");
            throw e;
        }
    }

    @Override
    public void toJson(JsonWriter jsonWriter, Conv_AddAdmins.Params params) throws IOException {
        Intrinsics.checkNotNullParameter(jsonWriter, "writer");
        if (params != null) {
            // Keys are always written in the order conversation_id then account_ids, whatever
            // order the object was read in.
            jsonWriter.beginObject();
            jsonWriter.name("conversation_id");
            this.conversationIdAdapter.toJson(jsonWriter, params.getConversation_id());
            jsonWriter.name("account_ids");
            this.accountIdsAdapter.toJson(jsonWriter, params.getAccount_ids());
            jsonWriter.endObject();
            return;
        }
        // Writing a null object is refused instead of emitting JSON null.
        throw new NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.");
    }
}
