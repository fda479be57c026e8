/*
 * Converts Conv_RemoveTeam.Params to and from a JSON object with two required string fields,
 * "conversation_id" and "team_id". A single String adapter obtained in the constructor serves both
 * fields in both directions. fromJson matches keys by their index in the options table and skips
 * unknown keys. It rejects a field that is null or missing with JsonDataException. toJson writes
 * conversation_id and then team_id.
 */
package veltedor.data.event;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonDataException;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonReader.Options;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.internal.Util;

import java.io.IOException;

import kotlin.collections.SetsKt;

public final class Conv_RemoveTeam_ParamsJsonAdapter extends JsonAdapter<Conv_RemoveTeam.Params> {
  private final Options options;

  /**
   * Shared by both fields, since both values are strings; its lookup name only labels the first.
   */
  private final JsonAdapter<String> stringAdapter;

  public Conv_RemoveTeam_ParamsJsonAdapter(Moshi moshi) {
    // Index 0 is conversation_id and 1 is team_id; the switch cases below depend on this order.
    Options options = Options.of("conversation_id", "team_id");
    this.options = options;
    JsonAdapter stringAdapter = moshi.adapter(String.class, SetsKt.emptySet(), "conversation_id");
    this.stringAdapter = stringAdapter;
  }

  @Override
  public Conv_RemoveTeam.Params fromJson(JsonReader reader) throws IOException {
    reader.beginObject();
    String conversationId = null;
    String teamId = null;
    while (reader.hasNext()) {
      switch (reader.selectName(options)) {
        case -1:
          // Unknown name: skip it together with its value.
          reader.skipName();
          reader.skipValue();
          continue;
        case 0:
          conversationId = stringAdapter.fromJson(reader);
          if (conversationId == null) {
            JsonDataException e = Util.unexpectedNull("conversation_id", "conversation_id", reader);
            throw e;
          }
          continue;
        case 1:
          // Reuses the conversation_id adapter. A null here is reported under team_id, so the
          // error names the right key.
          teamId = stringAdapter.fromJson(reader);
          if (teamId == null) {
            JsonDataException e = Util.unexpectedNull("team_id", "team_id", reader);
            throw e;
          }
          continue;
      }
    }
    reader.endObject();
    // Both presence checks follow endObject. The object is read to its end before a missing field
    // is reported.
    if (conversationId == null) {
      JsonDataException e = Util.missingProperty("conversation_id", "conversation_id", reader);
      throw e;
    }
    if (teamId == null) {
      JsonDataException e = Util.missingProperty("team_id", "team_id", reader);
      throw e;
    }
    // Example: {"team_id":"t9","conversation_id":"c1"} yields Params("c1", "t9"), whatever the key
    // order.
    return new Conv_RemoveTeam.Params(conversationId, teamId);
  }

  @Override
  public void toJson(JsonWriter writer, Conv_RemoveTeam.Params value_) throws IOException {
    // Null input is refused rather than written as JSON null; nullSafe() provides that behaviour.
    if (value_ == null) {
      throw new NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.");
    }
    writer.beginObject();
    writer.name("conversation_id");
    stringAdapter.toJson(writer, value_.getConversation_id());
    writer.name("team_id");
    stringAdapter.toJson(writer, value_.getTeam_id());
    writer.endObject();
  }

  @Override
  public String toString() {
    // 44 equals 21 prefix characters plus the 22 characters of "Conv_RemoveTeam.Params" plus the
    // closing parenthesis.
    StringBuilder stringBuilder = new StringBuilder(44);
    stringBuilder.append("GeneratedJsonAdapter(");
    stringBuilder.append("Conv_RemoveTeam.Params");
    stringBuilder.append(')');
    String string = stringBuilder.toString();
    return string;
  }
}
