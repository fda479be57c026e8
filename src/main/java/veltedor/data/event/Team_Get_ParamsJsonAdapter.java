/*
 * Converts Team_Get.Params to and from a JSON object with the keys team_id and conversation_id,
 * using a String adapter from the supplied Moshi instance for each value. The constructor builds
 * the name table and the adapters once. fromJson matches each member of the object against that
 * table and creates the params only after the whole object has been read. team_id must be present
 * and non-null, while conversation_id may be missing or null.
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

public final class Team_Get_ParamsJsonAdapter extends JsonAdapter<Team_Get.Params> {
  private final JsonReader.Options options;

  private final JsonAdapter<String> teamIdAdapter;

  private final JsonAdapter<String> conversationIdAdapter;

  public Team_Get_ParamsJsonAdapter(Moshi moshi) {
    Intrinsics.checkNotNullParameter(moshi, "moshi");
    // The position of each name here is the case number fromJson switches on, so 0 means team_id
    // and 1 means conversation_id; reordering this list means reordering the switch too.
    JsonReader.Options names = JsonReader.Options.of(new String[] { "team_id", "conversation_id" });
    Intrinsics.checkNotNullExpressionValue(names, "of(...)");
    this.options = names;
    JsonAdapter<String> adapter = moshi.adapter(String.class, SetsKt.emptySet(), "team_id");
    Intrinsics.checkNotNullExpressionValue(adapter, "adapter(...)");
    this.teamIdAdapter = adapter;
    adapter = moshi.adapter(String.class, SetsKt.emptySet(), "conversation_id");
    Intrinsics.checkNotNullExpressionValue(adapter, "adapter(...)");
    this.conversationIdAdapter = adapter;
  }

  @Override
  public Team_Get.Params fromJson(JsonReader reader) throws IOException {
    Intrinsics.checkNotNullParameter(reader, "reader");
    reader.beginObject();
    String teamId = null;
    String conversationId = null;
    while (reader.hasNext()) {
      // selectName returns -1 for a name not in the table without consuming it, so that case skips
      // the name and then its value; a repeated key simply overwrites the value read earlier.
      switch (reader.selectName(this.options)) {
        case -1:
          reader.skipName();
          reader.skipValue();
          continue;
        case 0:
          teamId = this.teamIdAdapter.fromJson(reader);
          // An explicit JSON null for team_id fails here, apart from the missing-key check after
          // the loop.
          if (teamId == null) {
            JsonDataException jsonDataException = Util.unexpectedNull("team_id", "team_id", reader);
            Intrinsics.checkNotNullExpressionValue(jsonDataException, "unexpectedNull(...)");
            throw jsonDataException;
          }
          continue;
        case 1:
          conversationId = this.conversationIdAdapter.fromJson(reader);
          continue;
      }
      continue;
    }
    reader.endObject();
    // Reached when the object has no team_id key at all, for example {"conversation_id":"c1"}.
    if (teamId == null) {
      JsonDataException jsonDataException = Util.missingProperty("team_id", "team_id", reader);
      Intrinsics.checkNotNullExpressionValue(jsonDataException, "missingProperty(...)");
      throw jsonDataException;
    }
    return new Team_Get.Params(teamId, conversationId);
  }

  @Override
  public void toJson(JsonWriter writer, Team_Get.Params value) throws IOException {
    Intrinsics.checkNotNullParameter(writer, "writer");
    if (value == null)
      throw new NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.");
    writer.beginObject();
    writer.name("team_id");
    this.teamIdAdapter.toJson(writer, value.getTeam_id());
    writer.name("conversation_id");
    // conversation_id is written even when it is null; the writer's serializeNulls setting decides
    // whether that null appears in the output.
    this.conversationIdAdapter.toJson(writer, value.getConversation_id());
    writer.endObject();
  }

  @Override
  public String toString() {
    // 37 is exactly the label's length: 21 for the prefix, 15 for Team_Get.Params and 1 for the
    // closing parenthesis.
    StringBuilder stringBuilder = new StringBuilder(37);
    stringBuilder.append("GeneratedJsonAdapter(").append("Team_Get.Params").append(')');
    String str = stringBuilder.toString();
    Intrinsics.checkNotNullExpressionValue(str, "StringBuilder(capacity).\u2026builderAction).toString()");
    return str;
  }
}
