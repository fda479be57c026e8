/*
 * Converts between a JSON object and Message_DeleteAttachments.Params with Moshi, using the keys
 * conversation_id, message_nr, attachment_urls and from_message_nr. The constructor builds a name
 * table and one delegate adapter for each value type from the given Moshi instance. fromJson and
 * toJson only read these fields, so one instance can serve any number of calls. Reading gathers
 * each known key into a local, ignores unknown keys and requires conversation_id and message_nr to
 * be present and non-null before it builds Params. Writing emits all four names in a fixed order.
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

public final class Message_DeleteAttachments_ParamsJsonAdapter extends
    JsonAdapter<Message_DeleteAttachments.Params> {
  /**
   * Name table for selectName. The position of each name (0 to 3) is its case number in fromJson,
   * so reordering the names means reordering the switch.
   */
  private final JsonReader.Options options;

  private final JsonAdapter<String> stringAdapter;

  private final JsonAdapter<Long> longAdapter;

  private final JsonAdapter<List<String>> listAdapter;

  private final JsonAdapter<Long> nullableLongAdapter;

  public Message_DeleteAttachments_ParamsJsonAdapter(Moshi moshi) {
    super();
    Intrinsics.checkNotNullParameter(moshi, "moshi");
    JsonReader.Options of = JsonReader.Options.of("conversation_id",
        "message_nr", "attachment_urls", "from_message_nr");
    Intrinsics.checkNotNullExpressionValue(of, "of(...)");
    options = of;
    // The empty set means no qualifier annotations. The last argument is only the property name
    // Moshi puts in its messages.
    JsonAdapter<String> adapter = moshi.adapter(String.class, SetsKt.emptySet(), "conversation_id");
    Intrinsics.checkNotNullExpressionValue(adapter, "adapter(...)");
    stringAdapter = adapter;
    // long.class asks for the primitive adapter. The boxed Long.class adapter below is kept
    // separate for from_message_nr, which may be null.
    JsonAdapter<Long> adapter1 = moshi.adapter(long.class, SetsKt.emptySet(), "message_nr");
    Intrinsics.checkNotNullExpressionValue(adapter1, "adapter(...)");
    longAdapter = adapter1;
    JsonAdapter<List<String>> adapter3 = moshi.adapter(Types.newParameterizedType(List.class,
            String.class), SetsKt.emptySet(), "attachment_urls");
    Intrinsics.checkNotNullExpressionValue(adapter3, "adapter(...)");
    listAdapter = adapter3;
    JsonAdapter<Long> adapter4 = moshi.adapter(Long.class, SetsKt.emptySet(), "from_message_nr");
    Intrinsics.checkNotNullExpressionValue(adapter4, "adapter(...)");
    nullableLongAdapter = adapter4;
  }

  @Override
  public Message_DeleteAttachments.Params fromJson(JsonReader reader) throws IOException {
    Intrinsics.checkNotNullParameter(reader, "reader");
    reader.beginObject();
    // Each local starts as null, so after the loop null means the key was never seen. A repeated
    // key overwrites the earlier value, so the last occurrence wins.
    Long messageNr = null;
    String conversationId = null;
    List<String> attachmentUrls = null;
    Long fromMessageNr = null;
    while (reader.hasNext()) {
      switch (reader.selectName(options)) {
        // -1 means the name matches no entry in options. The name and its whole value, nested
        // content included, are skipped, so extra keys never fail the read.
        case -1 -> {
          reader.skipName();
          reader.skipValue();
        }
        case 0 -> {
          conversationId = stringAdapter.fromJson(reader);
          // An explicit JSON null is rejected here with unexpectedNull. This error differs from
          // the missingProperty error raised after the loop when the key is absent.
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
        // attachment_urls is optional. If it is absent or null, attachmentUrls stays null and
        // reaches Params as null.
        case 2 -> attachmentUrls = listAdapter.fromJson(reader);
        case 3 -> fromMessageNr = nullableLongAdapter.fromJson(reader);
      }
    }
    reader.endObject();
    // The presence checks run in this order, so an object that lacks both keys reports
    // conversation_id. Example: {"conversation_id":"c","message_nr":5,"x":1} gives Params("c", 5,
    // null, null).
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
    Message_DeleteAttachments.Params params =
        new Message_DeleteAttachments.Params(conversationId, messageNr, attachmentUrls, fromMessageNr);
    return params;
  }

  @Override
  public void toJson(JsonWriter writer, Message_DeleteAttachments.Params params) throws IOException {
    Intrinsics.checkNotNullParameter(writer, "writer");
    // A null params is refused rather than written as JSON null. Callers who need null output must
    // wrap this adapter with nullSafe().
    if (params == null) {
      throw new NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.");
    }
    writer.beginObject();
    writer.name("conversation_id");
    stringAdapter.toJson(writer, params.getConversation_id());
    writer.name("message_nr");
    longAdapter.toJson(writer, params.getMessage_nr());
    // The names are written even when the value is null. Whether a name with a null value appears
    // in the output then depends on the writer's serializeNulls setting.
    writer.name("attachment_urls");
    listAdapter.toJson(writer, params.getAttachment_urls());
    writer.name("from_message_nr");
    nullableLongAdapter.toJson(writer, params.getFrom_message_nr());
    writer.endObject();
  }

  @Override
  public String toString() {
    // 54 is the exact length: 21 characters of "GeneratedJsonAdapter(", 32 of the class name and 1
    // for the closing parenthesis.
    String string = new StringBuilder(54).append("GeneratedJsonAdapter(").append("Message_DeleteAttachments.Params")
        .append(')').toString();
    Intrinsics.checkNotNullExpressionValue(string, "StringBuilder(capacity).\u2026builderAction).toString()");
    return string;
  }
}
