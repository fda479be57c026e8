/*
 * Converts Conv_SetReadMessageNr.Params to and from a JSON object holding a string
 * "conversation_id", a required number "message_nr" and the optional numbers "old_message_nr" and
 * "from_message_nr". The constructor gets three adapters from Moshi: one for String, one for
 * primitive long and one for nullable Long. fromJson enforces presence and non-null only for the
 * first two fields. The optional pair stays null when absent or null. toJson always passes all
 * four fields to the writer in a fixed order.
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

public final class Conv_SetReadMessageNr_ParamsJsonAdapter extends JsonAdapter<Conv_SetReadMessageNr.Params> {
  private final Options options;

  private final JsonAdapter<String> stringAdapter;
  /**
   * Adapter for the primitive long type, used for the required message_nr.
   */
  private final JsonAdapter<Long> longAdapter;
  /**
   * Adapter for boxed Long, used for the two optional numbers, which may be JSON null.
   */
  private final JsonAdapter<Long> nullableLongAdapter;

  public Conv_SetReadMessageNr_ParamsJsonAdapter(Moshi moshi) {
    // Indexes 0 to 3 follow this order: conversation_id, message_nr, old_message_nr,
    // from_message_nr.
    Options options = Options.of("conversation_id", "message_nr", "old_message_nr", "from_message_nr");
    this.options = options;
    JsonAdapter stringAdapter = moshi.adapter(String.class, SetsKt.emptySet(), "conversation_id");
    this.stringAdapter = stringAdapter;
    JsonAdapter longAdapter = moshi.adapter(long.class, SetsKt.emptySet(), "message_nr");
    this.longAdapter = longAdapter;
    JsonAdapter nullableLongAdapter = moshi.adapter(Long.class, SetsKt.emptySet(), "old_message_nr");
    this.nullableLongAdapter = nullableLongAdapter;
  }

  @Override
  public Conv_SetReadMessageNr.Params fromJson(JsonReader reader) throws IOException {
    reader.beginObject();
    String conversationId = null;
    // Boxed so that null can mean the key was not seen. The presence check below depends on this.
    Long messageNr = null;
    Long oldMessageNr = null;
    Long fromMessageNr = null;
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
          // A repeated key overwrites the earlier number.
          messageNr = longAdapter.fromJson(reader);
          if (messageNr == null) {
            JsonDataException e = Util.unexpectedNull("message_nr", "message_nr", reader);
            throw e;
          }
          continue;
        case 2:
          // No null check: an explicit null and an absent key both leave null here.
          oldMessageNr = nullableLongAdapter.fromJson(reader);
          continue;
        case 3:
          fromMessageNr = nullableLongAdapter.fromJson(reader);
          continue;
      }
    }
    reader.endObject();
    if (conversationId == null) {
      JsonDataException e = Util.missingProperty("conversation_id", "conversation_id", reader);
      throw e;
    }
    // Guards the unboxing below; without it, a missing message_nr would throw NullPointerException
    // instead of a JsonDataException.
    if (messageNr == null) {
      JsonDataException e = Util.missingProperty("message_nr", "message_nr", reader);
      throw e;
    }
    // Example: {"conversation_id":"c1","message_nr":42} yields Params("c1", 42, null, null).
    return new Conv_SetReadMessageNr.Params(conversationId, messageNr.longValue(), oldMessageNr, fromMessageNr);
  }

  @Override
  public void toJson(JsonWriter writer, Conv_SetReadMessageNr.Params value_) throws IOException {
    // Null input is refused; wrap with nullSafe() to write JSON null.
    if (value_ == null) {
      throw new NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.");
    }
    writer.beginObject();
    writer.name("conversation_id");
    stringAdapter.toJson(writer, value_.getConversation_id());
    writer.name("message_nr");
    longAdapter.toJson(writer, value_.getMessage_nr());
    writer.name("old_message_nr");
    // Null optional values are handed to the writer as JSON null. Moshi's writer then keeps or
    // drops the name and null according to its serializeNulls setting.
    nullableLongAdapter.toJson(writer, value_.getOld_message_nr());
    writer.name("from_message_nr");
    nullableLongAdapter.toJson(writer, value_.getFrom_message_nr());
    writer.endObject();
  }

  @Override
  public String toString() {
    // 50 = 21 prefix characters + 28 for "Conv_SetReadMessageNr.Params" + 1 for ')'.
    StringBuilder stringBuilder = new StringBuilder(50);
    stringBuilder.append("GeneratedJsonAdapter(");
    stringBuilder.append("Conv_SetReadMessageNr.Params");
    stringBuilder.append(')');
    String string = stringBuilder.toString();
    return string;
  }
}
