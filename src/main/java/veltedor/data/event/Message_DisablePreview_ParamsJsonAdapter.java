/*
 * Serializes and deserializes Message_DisablePreview.Params through Moshi, as an object keyed by
 * conversation_id, message_nr and from_message_nr. Construction looks up a String adapter, a
 * primitive long adapter and a nullable Long adapter, and fixes the order of the key table.
 * fromJson reads the keys in any order into locals and drops unknown ones. It then throws if
 * conversation_id or message_nr never arrived or arrived as null. toJson writes the three keys in
 * table order.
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

public final class Message_DisablePreview_ParamsJsonAdapter extends
    JsonAdapter<Message_DisablePreview.Params> {
  /**
   * The switch cases in fromJson are the indexes into this table, so the names and the cases must
   * stay aligned.
   */
  private final JsonReader.Options options;

  private final JsonAdapter<String> stringAdapter;

  private final JsonAdapter<Long> longAdapter;

  private final JsonAdapter<Long> nullableLongAdapter;

  public Message_DisablePreview_ParamsJsonAdapter(Moshi moshi) {
    super();
    Intrinsics.checkNotNullParameter(moshi, "moshi");
    JsonReader.Options of = JsonReader.Options.of("conversation_id",
        "message_nr", "from_message_nr");
    Intrinsics.checkNotNullExpressionValue(of, "of(...)");
    options = of;
    JsonAdapter<String> adapter = moshi.adapter(String.class, SetsKt.emptySet(), "conversation_id");
    Intrinsics.checkNotNullExpressionValue(adapter, "adapter(...)");
    stringAdapter = adapter;
    // long.class asks for the primitive long adapter, which serves the required message_nr. The
    // boxed Long.class adapter below lets from_message_nr be null.
    JsonAdapter<Long> adapter1 = moshi.adapter(long.class, SetsKt.emptySet(), "message_nr");
    Intrinsics.checkNotNullExpressionValue(adapter1, "adapter(...)");
    longAdapter = adapter1;
    JsonAdapter<Long> adapter3 = moshi.adapter(Long.class, SetsKt.emptySet(), "from_message_nr");
    Intrinsics.checkNotNullExpressionValue(adapter3, "adapter(...)");
    nullableLongAdapter = adapter3;
  }

  @Override
  public Message_DisablePreview.Params fromJson(JsonReader reader) throws IOException {
    Intrinsics.checkNotNullParameter(reader, "reader");
    reader.beginObject();
    String conversationId = null;
    Long messageNr = null;
    Long fromMessageNr = null;
    // Fields may arrive in any order. A field that appears twice keeps its last value.
    while (reader.hasNext()) {
      switch (reader.selectName(options)) {
        // Unknown names get -1. Both the name and the value are consumed, so the next loop turn
        // starts at a fresh key.
        case -1 -> {
          reader.skipName();
          reader.skipValue();
        }
        case 0 -> {
          conversationId = stringAdapter.fromJson(reader);
          // A present but null conversation_id is an immediate unexpectedNull error. An absent one
          // is a missingProperty error after the loop.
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
        // Optional. A JSON null and an absent key both give a null fromMessageNr.
        case 2 -> fromMessageNr = nullableLongAdapter.fromJson(reader);
      }
    }
    reader.endObject();
    // conversation_id is checked before message_nr, so {} reports the missing conversation_id.
    // Example: {"conversation_id":"a","message_nr":3} gives Params("a", 3, null).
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
    Message_DisablePreview.Params params =
        new Message_DisablePreview.Params(conversationId, messageNr, fromMessageNr);
    return params;
  }

  @Override
  public void toJson(JsonWriter writer, Message_DisablePreview.Params params) throws IOException {
    Intrinsics.checkNotNullParameter(writer, "writer");
    // Writing a null value is refused with an NPE. A nullSafe() wrapper turns it into JSON null
    // instead.
    if (params == null) {
      throw new NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.");
    }
    writer.beginObject();
    writer.name("conversation_id");
    stringAdapter.toJson(writer, params.getConversation_id());
    writer.name("message_nr");
    longAdapter.toJson(writer, params.getMessage_nr());
    // The name is written even if the value is null. Whether it is kept in that case depends on
    // the writer's serializeNulls setting.
    writer.name("from_message_nr");
    nullableLongAdapter.toJson(writer, params.getFrom_message_nr());
    writer.endObject();
  }

  @Override
  public String toString() {
    // 51 is the exact result length: 21 characters of "GeneratedJsonAdapter(", 29 of
    // "Message_DisablePreview.Params" and 1 for ")".
    String string = new StringBuilder(51).append("GeneratedJsonAdapter(").append("Message_DisablePreview.Params")
        .append(')').toString();
    Intrinsics.checkNotNullExpressionValue(string, "StringBuilder(capacity).\u2026builderAction).toString()");
    return string;
  }
}
