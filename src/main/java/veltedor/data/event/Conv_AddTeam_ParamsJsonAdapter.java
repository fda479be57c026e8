/*
 * Converts a team-addition parameter object to and from a JSON object with the string keys
 * conversation_id and team_id. The constructor builds a two-name key table and one String adapter
 * from Moshi. Both fromJson and toJson use that single adapter for both fields. On read, both keys
 * are required and neither may be JSON null, while other keys are skipped. On write, both are
 * emitted in a fixed order.
 */
package veltedor.data.event;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonDataException;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.internal.Util;

import java.io.IOException;

import kotlin.collections.SetsKt;
import kotlin.jvm.internal.Intrinsics;

public final class Conv_AddTeam_ParamsJsonAdapter extends JsonAdapter<Conv_AddTeam.Params> {
    /**
     * The only value adapter: it reads and writes conversation_id and also team_id, since both
     * values are plain strings.
     */
    private final JsonAdapter<String> conversationIdAdapter;
    private final JsonReader.Options options;
    public Conv_AddTeam_ParamsJsonAdapter(Moshi moshi) {
        super();
        Intrinsics.checkNotNullParameter(moshi, "moshi");
        // selectName returns 0 for conversation_id and 1 for team_id, following this array order.
        JsonReader.Options readerOptions = JsonReader.Options.of(new String[]{"conversation_id", "team_id"});
        Intrinsics.checkNotNullExpressionValue(readerOptions, "of(...)");
        this.options = readerOptions;
        JsonAdapter<String> stringAdapter = moshi.adapter(String.class, SetsKt.emptySet(), "conversation_id");
        Intrinsics.checkNotNullExpressionValue(stringAdapter, "adapter(...)");
        this.conversationIdAdapter = stringAdapter;
    }

    @Override
    public String toString() {
        // 41 = 21 for "GeneratedJsonAdapter(" + 19 for "Conv_AddTeam.Params" + 1 for ')'.
        String result = new StringBuilder(41).append("GeneratedJsonAdapter(").append("Conv_AddTeam.Params").append(')')
                .toString();
        Intrinsics.checkNotNullExpressionValue(result, "StringBuilder(capacity).…builderAction).toString()");
        return result;
    }

    @Override
    public Conv_AddTeam.Params fromJson(JsonReader jsonReader) throws IOException {
        Intrinsics.checkNotNullParameter(jsonReader, "reader");
        jsonReader.beginObject();
        String str = null;
        // Holds team_id until the object ends; null here after the loop means the key never
        // appeared.
        String teamId = null;
        while (jsonReader.hasNext()) {
            int index = jsonReader.selectName(this.options);
            if (index == -1) {
                jsonReader.skipName();
                // An unmatched name stays unread after selectName, so both it and its value are
                // skipped.
                jsonReader.skipValue();
            } else if (index != 0) {
                // Index 1, team_id, goes through the same string adapter as conversation_id; a
                // JSON null value throws with team_id named in the error.
                if (index == 1 && (teamId = this.conversationIdAdapter.fromJson(jsonReader)) == null) {
                    JsonDataException e = Util.unexpectedNull("team_id", "team_id", jsonReader);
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
        // conversation_id is validated before team_id, so an empty object {} reports
        // conversation_id as missing.
        if (str == null) {
            JsonDataException e = Util.missingProperty("conversation_id", "conversation_id", jsonReader);
            Intrinsics.checkNotNullExpressionValue(e, "missingProperty(...)");
            throw e;
        } else if (teamId != null) {
            return new Conv_AddTeam.Params(str, teamId);
        } else {
            JsonDataException e = Util.missingProperty("team_id", "team_id", jsonReader);
            Intrinsics.checkNotNullExpressionValue(e, "missingProperty(...)");
            throw e;
        }
    }

    @Override
    public void toJson(JsonWriter jsonWriter, Conv_AddTeam.Params params) throws IOException {
        Intrinsics.checkNotNullParameter(jsonWriter, "writer");
        if (params != null) {
            jsonWriter.beginObject();
            jsonWriter.name("conversation_id");
            this.conversationIdAdapter.toJson(jsonWriter, params.getConversation_id());
            jsonWriter.name("team_id");
            // team_id is written with the shared string adapter, matching how it was read.
            this.conversationIdAdapter.toJson(jsonWriter, params.getTeam_id());
            jsonWriter.endObject();
            return;
        }
        throw new NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.");
    }
}
