/*
 * Converts Message_Disclose.Params to and from a JSON object with the keys conversation_id,
 * account_ids, team_ids and message_nr. The constructor resolves the three delegate adapters from
 * Moshi. fromJson and toJson then share them without changing them. account_ids and team_ids are
 * optional lists read through one shared adapter. conversation_id and message_nr must be present
 * and non-null, or the read fails with a JsonDataException.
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

public final class Message_Disclose_ParamsJsonAdapter extends JsonAdapter<Message_Disclose.Params> {
  /**
   * selectName returns the index of a name in this table: conversation_id 0, account_ids 1,
   * team_ids 2, message_nr 3. Here message_nr is last, unlike in the other Params adapters.
   */
  private final JsonReader.Options options;

  private final JsonAdapter<String> stringAdapter;

  /**
   * One List<String> adapter is reused for both account_ids and team_ids, because the two have the
   * same type.
   */
  private final JsonAdapter<List<String>> listAdapter;

  /**
   * The primitive long adapter serves message_nr, the only number here, which is required.
   */
  private final JsonAdapter<Long> longAdapter;

  public Message_Disclose_ParamsJsonAdapter(Moshi moshi) {
    super();
    Intrinsics.checkNotNullParameter(moshi, "moshi");
    JsonReader.Options of = JsonReader.Options.of("conversation_id",
        "account_ids", "team_ids", "message_nr");
    Intrinsics.checkNotNullExpressionValue(of, "of(...)");
    options = of;
    JsonAdapter<String> adapter = moshi.adapter(String.class, SetsKt.emptySet(), "conversation_id");
    Intrinsics.checkNotNullExpressionValue(adapter, "adapter(...)");
    stringAdapter = adapter;
    JsonAdapter<List<String>> adapter1 = moshi.adapter(Types.newParameterizedType(List.class, String.class),
        SetsKt.emptySet(), "account_ids");
    Intrinsics.checkNotNullExpressionValue(adapter1, "adapter(...)");
    listAdapter = adapter1;
    JsonAdapter<Long> adapter3 = moshi.adapter(long.class, SetsKt.emptySet(), "message_nr");
    Intrinsics.checkNotNullExpressionValue(adapter3, "adapter(...)");
    longAdapter = adapter3;
  }

  @Override
  public Message_Disclose.Params fromJson(JsonReader reader) throws IOException {
    Intrinsics.checkNotNullParameter(reader, "reader");
    reader.beginObject();
    // Null locals mark keys not yet read. A key repeated in the input keeps only its last value.
    Long messageNr = null;
    String conversationId = null;
    List<String> accountIds = null;
    List<String> teamIds = null;
    while (reader.hasNext()) {
      switch (reader.selectName(options)) {
        // Names outside the table are consumed together with their values and ignored.
        case -1 -> {
          reader.skipName();
          reader.skipValue();
        }
        case 0 -> {
          conversationId = stringAdapter.fromJson(reader);
          if (conversationId == null) {
            JsonDataException exception = Util.unexpectedNull("conversation_id", "conversation_id", reader);
            Intrinsics.checkNotNullExpressionValue(exception, "unexpectedNull(...)");
            throw exception;
          }
        }
        // Both lists are optional. Absent or explicit null leaves them null, and they are passed
        // to Params as null.
        case 1 -> accountIds = listAdapter.fromJson(reader);
        case 2 -> teamIds = listAdapter.fromJson(reader);
        case 3 -> {
          messageNr = longAdapter.fromJson(reader);
          // A null message_nr is rejected at once. The check after the loop covers the case where
          // the key never appears.
          if (messageNr == null) {
            JsonDataException exception = Util.unexpectedNull("message_nr", "message_nr", reader);
            Intrinsics.checkNotNullExpressionValue(exception, "unexpectedNull(...)");
            throw exception;
          }
        }
      }
    }
    reader.endObject();
    // conversation_id is checked first, then message_nr. Example:
    // {"conversation_id":"c","team_ids":["t"],"message_nr":2} gives Params("c", null, ["t"], 2).
    if (conversationId == null) {
      JsonDataException exception = Util.missingProperty("conversation_id", "conversation_id", reader);
      Intrinsics.checkNotNullExpressionValue(exception, "missingProperty(...)");
      throw exception;
    }
    if (messageNr == null) {
      JsonDataException exception = Util.missingProperty("message_nr", "message_nr", reader);
      Intrinsics.checkNotNullExpressionValue(exception, "missingProperty(...)");
      throw exception;
    }
    Message_Disclose.Params params = new Message_Disclose.Params(conversationId, accountIds, teamIds, messageNr);
    return params;
  }

  @Override
  public void toJson(JsonWriter writer, Message_Disclose.Params params) throws IOException {
    Intrinsics.checkNotNullParameter(writer, "writer");
    // A null params cannot be written as JSON null by this adapter. Callers must use nullSafe()
    // for that.
    if (params == null) {
      throw new NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.");
    }
    writer.beginObject();
    writer.name("conversation_id");
    stringAdapter.toJson(writer, params.getConversation_id());
    // The list names are written even when a list is null. Whether such names are kept depends on
    // the writer's serializeNulls setting.
    writer.name("account_ids");
    listAdapter.toJson(writer, params.getAccount_ids());
    writer.name("team_ids");
    listAdapter.toJson(writer, params.getTeam_ids());
    writer.name("message_nr");
    longAdapter.toJson(writer, params.getMessage_nr());
    writer.endObject();
  }

  @Override
  public String toString() {
    // The capacity 45 matches the result exactly: 21 characters of "GeneratedJsonAdapter(", 23 of
    // "Message_Disclose.Params" and 1 for ")".
    String string = new StringBuilder(45).append("GeneratedJsonAdapter(").append("Message_Disclose.Params").append(')')
        .toString();
    Intrinsics.checkNotNullExpressionValue(string, "StringBuilder(capacity).\u2026builderAction).toString()");
    return string;
  }
}
