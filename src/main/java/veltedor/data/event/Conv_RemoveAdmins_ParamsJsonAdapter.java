/*
 * Converts Conv_RemoveAdmins.Params to and from a JSON object with two required keys: a string
 * conversation_id and a list of strings, account_ids. The constructor resolves the key options, a
 * string adapter and a List<String> adapter built from a parameterized type. fromJson reads both
 * keys in any order, ignores other keys, and fails as soon as either key holds null. Once the
 * object is closed, it reports a missing conversation_id before a missing account_ids. toJson
 * always writes both keys.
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

public final class Conv_RemoveAdmins_ParamsJsonAdapter extends JsonAdapter<Conv_RemoveAdmins.Params> {
    private final JsonReader.Options options;
    private final JsonAdapter<String> conversationIdAdapter;
    /**
     * The adapter for a whole JSON array of strings, so account_ids is read and written in one
     * call rather than element by element.
     */
    private final JsonAdapter<List<String>> accountIdsAdapter;

    public Conv_RemoveAdmins_ParamsJsonAdapter(Moshi moshi) {
        Intrinsics.checkNotNullParameter(moshi, "moshi");
        JsonReader.Options of = JsonReader.Options.of("conversation_id", "account_ids");
        Intrinsics.checkNotNullExpressionValue(of, "of(...)");
        this.options = of;
        JsonAdapter<String> adapter = moshi.adapter(String.class, SetsKt.emptySet(), "conversation_id");
        Intrinsics.checkNotNullExpressionValue(adapter, "adapter(...)");
        this.conversationIdAdapter = adapter;
        // Types.newParameterizedType describes List<String> at runtime, which a plain class
        // literal cannot, so Moshi can supply an adapter for the element type.
        JsonAdapter<List<String>> adapter2 = moshi.adapter(Types.newParameterizedType(List.class, String.class), SetsKt.emptySet(), "account_ids");
        Intrinsics.checkNotNullExpressionValue(adapter2, "adapter(...)");
        this.accountIdsAdapter = adapter2;
    }

    @Override
    public Conv_RemoveAdmins.Params fromJson(JsonReader reader) throws IOException {
        Intrinsics.checkNotNullParameter(reader, "reader");
        reader.beginObject();
        String str = null;
        List<String> list = null;
        while (reader.hasNext()) {
            int selectName = reader.selectName(this.options);
            // An unknown key is not consumed by selectName, so skipping both its name and its
            // value keeps the reader on the next key.
            if (selectName == -1) {
                reader.skipName();
                reader.skipValue();
            } else if (selectName != 0) {
                // A null account_ids is rejected with the key name and reader path. An empty array
                // is not null and passes through as an empty list.
                if (selectName == 1 && (list = this.accountIdsAdapter.fromJson(reader)) == null) {
                    JsonDataException unexpectedNull = Util.unexpectedNull("account_ids", "account_ids", reader);
                    Intrinsics.checkNotNullExpressionValue(unexpectedNull, "unexpectedNull(...)");
                    throw unexpectedNull;
                }
            } else if ((str = this.conversationIdAdapter.fromJson(reader)) == null) {
                JsonDataException unexpectedNull2 = Util.unexpectedNull("conversation_id", "conversation_id", reader);
                Intrinsics.checkNotNullExpressionValue(unexpectedNull2, "unexpectedNull(...)");
                throw unexpectedNull2;
            }
        }
        reader.endObject();
        String str2 = str;
        // Missing keys are checked in a fixed order, so an object lacking both reports
        // conversation_id.
        if (str2 == null) {
            JsonDataException missingProperty = Util.missingProperty("conversation_id", "conversation_id", reader);
            Intrinsics.checkNotNullExpressionValue(missingProperty, "missingProperty(...)");
            throw missingProperty;
        }
        List<String> list2 = list;
        if (list2 != null) {
            // For example, {"account_ids":["a1","a2"],"conversation_id":"c"} gives Params("c",
            // ["a1","a2"]), and {"conversation_id":"c"} throws a missing-property error for
            // account_ids.
            return new Conv_RemoveAdmins.Params(str2, list2);
        }
        JsonDataException missingProperty2 = Util.missingProperty("account_ids", "account_ids", reader);
        Intrinsics.checkNotNullExpressionValue(missingProperty2, "missingProperty(...)");
        throw missingProperty2;
    }

    @Override
    public void toJson(JsonWriter writer, Conv_RemoveAdmins.Params params) throws IOException {
        Intrinsics.checkNotNullParameter(writer, "writer");
        if (params != null) {
            writer.beginObject();
            writer.name("conversation_id");
            this.conversationIdAdapter.toJson(writer, params.getConversation_id());
            writer.name("account_ids");
            // The list is passed whole to the list adapter, which writes it as a JSON array.
            this.accountIdsAdapter.toJson(writer, params.getAccount_ids());
            writer.endObject();
            return;
        }
        // Only a non-null Params can be written; callers holding a possibly null value need the
        // nullSafe() wrapper the message names.
        throw new NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.");
    }

    @Override
    public String toString() {
        return "GeneratedJsonAdapter(Conv_RemoveAdmins.Params)";
    }
}
