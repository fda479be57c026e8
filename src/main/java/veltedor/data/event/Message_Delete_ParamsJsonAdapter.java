/*
 * Maps Message_Delete.Params to and from a JSON object with the keys conversation_id, message_nr
 * and from_message_nr. The constructor resolves the delegate adapters and the key table once.
 * After that, both directions share this state without changing it. Reading skips unknown keys,
 * keeps the last value of any repeated key and throws a JsonDataException when conversation_id or
 * message_nr is absent or null. Writing always emits the three keys in table order.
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

public final class Message_Delete_ParamsJsonAdapter extends JsonAdapter<Message_Delete.Params> {
  /**
   * The keys are matched by position: index 0 is conversation_id, 1 is message_nr and 2 is
   * from_message_nr, which are the switch cases in fromJson.
   */
  private final JsonReader.Options options;

  private final JsonAdapter<String> stringAdapter;

  private final JsonAdapter<Long> longAdapter;

  private final JsonAdapter<Long> nullableLongAdapter;

  public Message_Delete_ParamsJsonAdapter(Moshi moshi) {
    super();
    Intrinsics.checkNotNullParameter(moshi, "moshi");
    JsonReader.Options of = JsonReader.Options.of("conversation_id",
        "message_nr", "from_message_nr");
    Intrinsics.checkNotNullExpressionValue(of, "of(...)");
    options = of;
    JsonAdapter<String> adapter = moshi.adapter(String.class, SetsKt.emptySet(), "conversation_id");
    Intrinsics.checkNotNullExpressionValue(adapter, "adapter(...)");
    stringAdapter = adapter;
    // The primitive long adapter is used for the required number, while the boxed Long adapter
    // below allows null for from_message_nr.
    JsonAdapter<Long> adapter1 = moshi.adapter(long.class, SetsKt.emptySet(), "message_nr");
    Intrinsics.checkNotNullExpressionValue(adapter1, "adapter(...)");
    longAdapter = adapter1;
    JsonAdapter<Long> adapter3 = moshi.adapter(Long.class, SetsKt.emptySet(), "from_message_nr");
    Intrinsics.checkNotNullExpressionValue(adapter3, "adapter(...)");
    nullableLongAdapter = adapter3;
  }

  @Override
  public Message_Delete.Params fromJson(JsonReader reader) throws IOException {
    Intrinsics.checkNotNullParameter(reader, "reader");
    reader.beginObject();
    String conversationId = null;
    Long messageNr = null;
    Long fromMessageNr = null;
    // Locals left null mean the key did not occur. The checks after the loop rely on this.
    while (reader.hasNext()) {
      switch (reader.selectName(options)) {
        // selectName gives -1 for a name that is not in the table. Skipping the name and then the
        // value leaves the reader positioned at the next key.
        case -1 -> {
          reader.skipName();
          reader.skipValue();
        }
        case 0 -> {
          conversationId = stringAdapter.fromJson(reader);
          // This catches "conversation_id": null. An absent key instead falls through to the
          // missingProperty check after endObject.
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
        // The only optional key. Both absence and an explicit null leave fromMessageNr null.
        case 2 -> fromMessageNr = nullableLongAdapter.fromJson(reader);
      }
    }
    reader.endObject();
    // The missing-key checks run after endObject, so a missing key is reported only once the whole
    // object has been read. Example: {"message_nr":7} fails on conversation_id.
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
    Message_Delete.Params params = new Message_Delete.Params(conversationId, messageNr, fromMessageNr);
    return params;
  }

  @Override
  public void toJson(JsonWriter writer, Message_Delete.Params params) throws IOException {
    Intrinsics.checkNotNullParameter(writer, "writer");
    // A null params throws an NPE rather than writing null. Wrapping the adapter in nullSafe() is
    // the way to allow null.
    if (params == null) {
      throw new NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.");
    }
    writer.beginObject();
    writer.name("conversation_id");
    stringAdapter.toJson(writer, params.getConversation_id());
    writer.name("message_nr");
    longAdapter.toJson(writer, params.getMessage_nr());
    // A null from_message_nr is passed to the writer as null. The writer's serializeNulls setting
    // decides whether the name survives.
    writer.name("from_message_nr");
    nullableLongAdapter.toJson(writer, params.getFrom_message_nr());
    writer.endObject();
  }

  @Override
  public String toString() {
    // The builder capacity 43 equals 21 characters of "GeneratedJsonAdapter(", plus 21 for
    // "Message_Delete.Params", plus 1 for ")".
    String string = new StringBuilder(43).append("GeneratedJsonAdapter(").append("Message_Delete.Params").append(')')
        .toString();
    Intrinsics.checkNotNullExpressionValue(string, "StringBuilder(capacity).\u2026builderAction).toString()");
    return string;
  }
}
