/*
 * Maps a JSON object with the two required keys conversation_id and message_nr to a
 * Message_SetEditing.Params and back. fromJson reads the keys in any order into locals and checks
 * after the object closes that both are present. toJson writes both keys in a fixed order through
 * the same delegate adapters built in the constructor.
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

/**
 * Moshi adapter reading and writing {@link Message_SetEditing.Params}.
 */
public final class Message_SetEditing_ParamsJsonAdapter extends JsonAdapter<Message_SetEditing.Params> {
  /**
   * The order of this table sets what selectName returns: 0 for conversation_id, 1 for message_nr
   * and -1 for anything else.
   */
  private final JsonReader.Options options;

  private final JsonAdapter<String> conversationIdAdapter;

  private final JsonAdapter<Long> messageNrAdapter;

  public Message_SetEditing_ParamsJsonAdapter(Moshi moshi) {
    super();
    JsonReader.Options of = JsonReader.Options.of("conversation_id", "message_nr");
    this.options = of;
    JsonAdapter<String> adapter = moshi.adapter(String.class, SetsKt.emptySet(), "conversation_id");
    this.conversationIdAdapter = adapter;
    // The primitive long adapter is requested because message_nr is a plain long in Params.
    JsonAdapter<Long> adapter2 = moshi.adapter(Long.TYPE, SetsKt.emptySet(), "message_nr");
    this.messageNrAdapter = adapter2;
  }

  
  @Override
  public Message_SetEditing.Params fromJson(JsonReader reader) throws IOException {
    reader.beginObject();
    // If a key appears twice, the later value replaces the earlier one.
    String str = null;
    Long l = null;
    while (reader.hasNext()) {
      int selectName = reader.selectName(this.options);
      if (selectName != -1) {
        if (selectName != 0) {
          if (selectName == 1) {
            l = this.messageNrAdapter.fromJson(reader);
            // A JSON null fails here with unexpectedNull, which is a different error from the
            // missingProperty raised when the key is absent.
            if (l == null) {
              JsonDataException unexpectedNull = Util.unexpectedNull("message_nr", "message_nr", reader);
              throw unexpectedNull;
            }
          }
        } else {
          str = this.conversationIdAdapter.fromJson(reader);
          if (str == null) {
            JsonDataException unexpectedNull2 = Util.unexpectedNull("conversation_id",
                "conversation_id", reader);
            throw unexpectedNull2;
          }
        }
      } else {
        // Skipping both the name and its value keeps the reader aligned, even when an unknown
        // value is a nested object or array.
        reader.skipName();
        reader.skipValue();
      }
    }
    reader.endObject();
    // conversation_id is checked first, so {"message_nr":7} fails on conversation_id, and {} also
    // reports only that key.
    if (str == null) {
      JsonDataException missingProperty = Util.missingProperty("conversation_id",
          "conversation_id", reader);
      throw missingProperty;
    } else if (l != null) {
      return new Message_SetEditing.Params(str, l.longValue());
    } else {
      JsonDataException missingProperty2 = Util.missingProperty("message_nr",
          "message_nr", reader);
      throw missingProperty2;
    }
  }

  
  @Override
  public void toJson(JsonWriter writer, Message_SetEditing.Params params) throws IOException {
    // Null input is refused instead of being written as JSON null. A nullSafe wrapper is needed
    // for that.
    if (params == null) {
      throw new NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.");
    }
    writer.beginObject();
    writer.name("conversation_id");
    this.conversationIdAdapter.toJson(writer, params.getConversation_id());
    writer.name("message_nr");
    this.messageNrAdapter.toJson(writer, Long.valueOf(params.getMessage_nr()));
    writer.endObject();
  }

  
  @Override
  public String toString() {
    // 47 = 21 for "GeneratedJsonAdapter(" + 25 for "Message_SetEditing.Params" + 1 for ')'.
    StringBuilder sb = new StringBuilder(47);
    sb.append("GeneratedJsonAdapter(").append("Message_SetEditing.Params");
    sb.append(')');
    String sb2 = sb.toString();
    return sb2;
  }
}
