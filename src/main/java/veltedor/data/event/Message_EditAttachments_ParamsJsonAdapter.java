/*
 * Maps Message_EditAttachments.Params to and from JSON objects with the keys conversation_id,
 * message_nr, attachment_urls and from_message_nr. The constructor prepares the key table and four
 * delegate adapters taken from Moshi. Neither fromJson nor toJson changes that shared state.
 * Reading ignores unknown keys and accepts an absent or null attachment_urls or from_message_nr.
 * It fails when conversation_id or message_nr is missing or null. Writing outputs every key in
 * table order.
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

public final class Message_EditAttachments_ParamsJsonAdapter extends
    JsonAdapter<Message_EditAttachments.Params> {
  /**
   * The position of each key is the case number in fromJson's switch: 0 conversation_id, 1
   * message_nr, 2 attachment_urls, 3 from_message_nr.
   */
  private final JsonReader.Options options;

  private final JsonAdapter<String> stringAdapter;

  private final JsonAdapter<Long> longAdapter;

  private final JsonAdapter<List<String>> listAdapter;

  private final JsonAdapter<Long> nullableLongAdapter;

  public Message_EditAttachments_ParamsJsonAdapter(Moshi moshi) {
    super();
    Intrinsics.checkNotNullParameter(moshi, "moshi");
    JsonReader.Options of = JsonReader.Options.of("conversation_id",
        "message_nr", "attachment_urls", "from_message_nr");
    Intrinsics.checkNotNullExpressionValue(of, "of(...)");
    options = of;
    JsonAdapter<String> adapter = moshi.adapter(String.class, SetsKt.emptySet(), "conversation_id");
    Intrinsics.checkNotNullExpressionValue(adapter, "adapter(...)");
    stringAdapter = adapter;
    // Two Long adapters exist: this primitive one for the required message_nr, and the boxed one
    // below, which tolerates null for from_message_nr.
    JsonAdapter<Long> adapter1 = moshi.adapter(long.class, SetsKt.emptySet(), "message_nr");
    Intrinsics.checkNotNullExpressionValue(adapter1, "adapter(...)");
    longAdapter = adapter1;
    // Types.newParameterizedType builds the List<String> type, so Moshi returns an adapter for
    // string lists rather than a raw List adapter.
    JsonAdapter<List<String>> adapter3 = moshi.adapter(Types.newParameterizedType(List.class,
            String.class), SetsKt.emptySet(), "attachment_urls");
    Intrinsics.checkNotNullExpressionValue(adapter3, "adapter(...)");
    listAdapter = adapter3;
    JsonAdapter<Long> adapter4 = moshi.adapter(Long.class, SetsKt.emptySet(), "from_message_nr");
    Intrinsics.checkNotNullExpressionValue(adapter4, "adapter(...)");
    nullableLongAdapter = adapter4;
  }

  @Override
  public Message_EditAttachments.Params fromJson(JsonReader reader) throws IOException {
    Intrinsics.checkNotNullParameter(reader, "reader");
    reader.beginObject();
    // Every local starts null, meaning the key is absent. When a key repeats, the later value
    // replaces the earlier one.
    Long messageNr = null;
    String conversationId = null;
    List<String> attachmentUrls = null;
    Long fromMessageNr = null;
    while (reader.hasNext()) {
      switch (reader.selectName(options)) {
        // -1 marks an unrecognized name. The name and its value are skipped as a unit, so unknown
        // fields are tolerated.
        case -1 -> {
          reader.skipName();
          reader.skipValue();
        }
        case 0 -> {
          conversationId = stringAdapter.fromJson(reader);
          // A JSON null here raises unexpectedNull straight away. If the key is missing, the error
          // comes later as missingProperty.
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
        // No null check here: attachment_urls may be absent or null and reaches Params as null.
        case 2 -> attachmentUrls = listAdapter.fromJson(reader);
        case 3 -> fromMessageNr = nullableLongAdapter.fromJson(reader);
      }
    }
    reader.endObject();
    // The checks run conversation_id first, then message_nr. Example:
    // {"conversation_id":"c","message_nr":9,"attachment_urls":["u"]} gives Params("c", 9, ["u"],
    // null).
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
    Message_EditAttachments.Params params =
        new Message_EditAttachments.Params(conversationId, messageNr, attachmentUrls, fromMessageNr);
    return params;
  }

  @Override
  public void toJson(JsonWriter writer, Message_EditAttachments.Params params) throws IOException {
    Intrinsics.checkNotNullParameter(writer, "writer");
    // A null params is an NPE here. Wrapping the adapter in nullSafe() makes it emit JSON null
    // instead.
    if (params == null) {
      throw new NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.");
    }
    writer.beginObject();
    writer.name("conversation_id");
    stringAdapter.toJson(writer, params.getConversation_id());
    writer.name("message_nr");
    longAdapter.toJson(writer, params.getMessage_nr());
    // The names are always written. For a null list or a null from_message_nr, the writer's
    // serializeNulls setting decides whether the name appears.
    writer.name("attachment_urls");
    listAdapter.toJson(writer, params.getAttachment_urls());
    writer.name("from_message_nr");
    nullableLongAdapter.toJson(writer, params.getFrom_message_nr());
    writer.endObject();
  }

  @Override
  public String toString() {
    // The capacity 52 is the exact result length: 21 characters of "GeneratedJsonAdapter(", 30 of
    // "Message_EditAttachments.Params" and 1 for ")".
    String string = new StringBuilder(52).append("GeneratedJsonAdapter(").append("Message_EditAttachments.Params")
        .append(')').toString();
    Intrinsics.checkNotNullExpressionValue(string, "StringBuilder(capacity).\u2026builderAction).toString()");
    return string;
  }
}
