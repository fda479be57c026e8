/*
 * Maps a JSON object with keys conversation_id, message_nr and optional from_message_nr to a
 * Message_SetPlain.Params and back. The constructor prepares the name table and one delegate per
 * key. fromJson uses these to decode values in any order into locals, then validates presence once
 * the object is closed. toJson emits the three keys in fixed order through the same delegates, so
 * output read back by fromJson gives the same values.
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
 * Moshi adapter reading and writing {@link Message_SetPlain.Params}.
 */
public final class Message_SetPlain_ParamsJsonAdapter extends JsonAdapter<Message_SetPlain.Params> {
  /**
   * The positions in this table, 0 to 2, are what selectName returns and what the branches in
   * fromJson test.
   */
  private final JsonReader.Options options;

  private final JsonAdapter<String> conversationIdAdapter;

  private final JsonAdapter<Long> messageNrAdapter;

  private final JsonAdapter<Long> fromMessageNrAdapter;

  public Message_SetPlain_ParamsJsonAdapter(Moshi moshi) {
    super();
    JsonReader.Options of = JsonReader.Options.of("conversation_id", "message_nr",
        "from_message_nr");
    this.options = of;
    JsonAdapter<String> adapter = moshi.adapter(String.class, SetsKt.emptySet(), "conversation_id");
    this.conversationIdAdapter = adapter;
    // message_nr uses the primitive long adapter because Params holds it as a plain long.
    // from_message_nr below is boxed so it may be null.
    JsonAdapter<Long> adapter2 = moshi.adapter(Long.TYPE, SetsKt.emptySet(), "message_nr");
    this.messageNrAdapter = adapter2;
    JsonAdapter<Long> adapter3 = moshi.adapter(Long.class, SetsKt.emptySet(), "from_message_nr");
    this.fromMessageNrAdapter = adapter3;
  }

  @Override
  public Message_SetPlain.Params fromJson(JsonReader reader) throws IOException {
    reader.beginObject();
    // Null means "not seen yet". A key that appears twice keeps its last value.
    String str = null;
    Long l = null;
    Long l2 = null;
    while (reader.hasNext()) {
      int selectName = reader.selectName(this.options);
      if (selectName != -1) {
        if (selectName != 0) {
          if (selectName != 1) {
            if (selectName == 2) {
              // This value is stored as is, so from_message_nr is null both for a JSON null and
              // for a missing key.
              l2 = this.fromMessageNrAdapter.fromJson(reader);
            }
          } else {
            l = this.messageNrAdapter.fromJson(reader);
            // An explicit null for a required key fails here, during reading, rather than in the
            // presence checks after the loop.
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
        // The unmatched name and its whole value are consumed so that the next hasNext starts at a
        // key.
        reader.skipName();
        reader.skipValue();
      }
    }
    reader.endObject();
    // The presence checks run in the order conversation_id, then message_nr. For example,
    // {"from_message_nr":2} fails on conversation_id.
    if (str == null) {
      JsonDataException missingProperty = Util.missingProperty("conversation_id",
          "conversation_id", reader);
      throw missingProperty;
    } else if (l != null) {
      return new Message_SetPlain.Params(str, l.longValue(), l2);
    } else {
      JsonDataException missingProperty2 = Util.missingProperty("message_nr",
          "message_nr", reader);
      throw missingProperty2;
    }
  }

  @Override
  public void toJson(JsonWriter writer, Message_SetPlain.Params params) throws IOException {
    // Writing null is refused here. A caller that needs JSON null must use the nullSafe wrapper.
    if (params == null) {
      throw new NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.");
    }
    writer.beginObject();
    writer.name("conversation_id");
    this.conversationIdAdapter.toJson(writer, params.getConversation_id());
    writer.name("message_nr");
    this.messageNrAdapter.toJson(writer, Long.valueOf(params.getMessage_nr()));
    writer.name("from_message_nr");
    // A null from_message_nr is passed unchanged to the boxed delegate.
    this.fromMessageNrAdapter.toJson(writer, params.getFrom_message_nr());
    writer.endObject();
  }

  
  @Override
  public String toString() {
    // 45 = 21 for "GeneratedJsonAdapter(" + 23 for "Message_SetPlain.Params" + 1 for ')'.
    StringBuilder sb = new StringBuilder(45);
    sb.append("GeneratedJsonAdapter(").append("Message_SetPlain.Params");
    sb.append(')');
    String sb2 = sb.toString();
    return sb2;
  }
}
