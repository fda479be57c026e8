/*
 * Reads and writes Message_DeleteReaction.Params as a JSON object with the keys conversation_id,
 * message_nr, reaction and from_message_nr. The Moshi instance passed to the constructor supplies
 * the delegate adapters. These adapters, together with the name table, are the only state, and no
 * call changes them. fromJson requires three keys: conversation_id, message_nr and reaction.
 * from_message_nr is optional. toJson writes all four keys back in the same order.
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

public final class Message_DeleteReaction_ParamsJsonAdapter extends
    JsonAdapter<Message_DeleteReaction.Params> {
  /**
   * The order of the names fixes the indexes that selectName returns: conversation_id 0,
   * message_nr 1, reaction 2, from_message_nr 3.
   */
  private final JsonReader.Options options;

  /**
   * One String adapter serves both conversation_id and reaction, because Moshi keys adapters by
   * type and annotations, not by field.
   */
  private final JsonAdapter<String> stringAdapter;

  private final JsonAdapter<Long> longAdapter;

  /**
   * This is the boxed Long adapter, so JSON null is accepted for from_message_nr. The primitive
   * longAdapter above is used only for the required message_nr.
   */
  private final JsonAdapter<Long> nullableLongAdapter;

  public Message_DeleteReaction_ParamsJsonAdapter(Moshi moshi) {
    super();
    Intrinsics.checkNotNullParameter(moshi, "moshi");
    JsonReader.Options of = JsonReader.Options.of("conversation_id",
        "message_nr", "reaction", "from_message_nr");
    Intrinsics.checkNotNullExpressionValue(of, "of(...)");
    options = of;
    JsonAdapter<String> adapter = moshi.adapter(String.class, SetsKt.emptySet(), "conversation_id");
    Intrinsics.checkNotNullExpressionValue(adapter, "adapter(...)");
    stringAdapter = adapter;
    JsonAdapter<Long> adapter1 = moshi.adapter(long.class, SetsKt.emptySet(), "message_nr");
    Intrinsics.checkNotNullExpressionValue(adapter1, "adapter(...)");
    longAdapter = adapter1;
    JsonAdapter<Long> adapter3 = moshi.adapter(Long.class, SetsKt.emptySet(), "from_message_nr");
    Intrinsics.checkNotNullExpressionValue(adapter3, "adapter(...)");
    nullableLongAdapter = adapter3;
  }

  @Override
  public Message_DeleteReaction.Params fromJson(JsonReader reader) throws IOException {
    Intrinsics.checkNotNullParameter(reader, "reader");
    reader.beginObject();
    Long messageNr = null;
    String conversationId = null;
    String reaction = null;
    Long fromMessageNr = null;
    // The loop runs once for each key in the object. A duplicate key simply reassigns its local,
    // so only the last value is kept.
    while (reader.hasNext()) {
      switch (reader.selectName(options)) {
        // For a name outside the table, both the name and its value are skipped, so unknown fields
        // are silently dropped.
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
        case 1 -> {
          messageNr = longAdapter.fromJson(reader);
          if (messageNr == null) {
            JsonDataException exception = Util.unexpectedNull("message_nr", "message_nr", reader);
            Intrinsics.checkNotNullExpressionValue(exception, "unexpectedNull(...)");
            throw exception;
          }
        }
        // reaction is required, just like conversation_id. An explicit null fails immediately
        // instead of being deferred to the presence checks.
        case 2 -> {
          reaction = stringAdapter.fromJson(reader);
          if (reaction == null) {
            JsonDataException exception = Util.unexpectedNull("reaction", "reaction", reader);
            Intrinsics.checkNotNullExpressionValue(exception, "unexpectedNull(...)");
            throw exception;
          }
        }
        case 3 -> fromMessageNr = nullableLongAdapter.fromJson(reader);
      }
    }
    reader.endObject();
    // The required keys are checked in the fixed order conversation_id, message_nr, reaction. When
    // several are missing, the first in that order is reported.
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
    // The unboxing cannot fail here, because the preceding check has already thrown if messageNr
    // is null.
    long longValue = messageNr;
    if (reaction == null) {
      JsonDataException exception = Util.missingProperty("reaction", "reaction", reader);
      Intrinsics.checkNotNullExpressionValue(exception, "missingProperty(...)");
      throw exception;
    }
    Message_DeleteReaction.Params params = new Message_DeleteReaction.Params(conversationId, longValue,
        reaction, fromMessageNr);
    return params;
  }

  @Override
  public void toJson(JsonWriter writer, Message_DeleteReaction.Params params) throws IOException {
    Intrinsics.checkNotNullParameter(writer, "writer");
    // A null value throws instead of producing JSON null. The message tells the caller to use
    // nullSafe() for that.
    if (params == null) {
      throw new NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.");
    }
    writer.beginObject();
    writer.name("conversation_id");
    stringAdapter.toJson(writer, params.getConversation_id());
    writer.name("message_nr");
    longAdapter.toJson(writer, params.getMessage_nr());
    writer.name("reaction");
    stringAdapter.toJson(writer, params.getReaction());
    // from_message_nr is written even when it is null. The writer's serializeNulls setting decides
    // whether such a name is kept.
    writer.name("from_message_nr");
    nullableLongAdapter.toJson(writer, params.getFrom_message_nr());
    writer.endObject();
  }

  @Override
  public String toString() {
    // The capacity 51 is 21 for "GeneratedJsonAdapter(", plus 29 for the class name, plus 1 for
    // ")".
    String string = new StringBuilder(51).append("GeneratedJsonAdapter(").append("Message_DeleteReaction.Params")
        .append(')').toString();
    Intrinsics.checkNotNullExpressionValue(string, "StringBuilder(capacity).\u2026builderAction).toString()");
    return string;
  }
}
