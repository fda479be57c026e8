/*
 * Maps a JSON object with required keys conversation_id, message_nr and is_spam and optional
 * from_message_nr to a Message_SetSpam.Params and back. The constructor builds a four-name table
 * and one delegate per key. fromJson decodes values in any key order into nullable locals. After
 * the object closes, it checks the three required keys in turn and then unboxes them into the
 * Params constructor. toJson writes all four keys in table order through the same delegates.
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
 * Moshi adapter reading and writing {@link Message_SetSpam.Params}.
 */
public final class Message_SetSpam_ParamsJsonAdapter extends JsonAdapter<Message_SetSpam.Params> {
  /**
   * selectName returns the position in this table, so 0 through 3 in fromJson follow the name
   * order given here.
   */
  private final JsonReader.Options options;

  private final JsonAdapter<String> conversationIdAdapter;

  private final JsonAdapter<Long> messageNrAdapter;

  private final JsonAdapter<Boolean> isSpamAdapter;

  private final JsonAdapter<Long> fromMessageNrAdapter;

  public Message_SetSpam_ParamsJsonAdapter(Moshi moshi) {
    super();
    JsonReader.Options of = JsonReader.Options.of("conversation_id", "message_nr", "is_spam",
        "from_message_nr");
    this.options = of;
    JsonAdapter<String> adapter = moshi.adapter(String.class, SetsKt.emptySet(), "conversation_id");
    this.conversationIdAdapter = adapter;
    JsonAdapter<Long> adapter2 = moshi.adapter(Long.TYPE, SetsKt.emptySet(), "message_nr");
    this.messageNrAdapter = adapter2;
    // Boolean.TYPE gives the primitive boolean adapter because is_spam is required.
    // from_message_nr below is boxed so it can be null.
    JsonAdapter<Boolean> adapter3 = moshi.adapter(Boolean.TYPE, SetsKt.emptySet(), "is_spam");
    this.isSpamAdapter = adapter3;
    JsonAdapter<Long> adapter4 = moshi.adapter(Long.class, SetsKt.emptySet(), "from_message_nr");
    this.fromMessageNrAdapter = adapter4;
  }

  
  @Override
  public Message_SetSpam.Params fromJson(JsonReader reader) throws IOException {
    reader.beginObject();
    // A null local means the key has not been seen. A repeated key overwrites the earlier value.
    Long l = null;
    Boolean bool = null;
    String str = null;
    Long l2 = null;
    while (reader.hasNext()) {
      int selectName = reader.selectName(this.options);
      // An unknown name is skipped together with its value so that reading resumes at the next
      // key.
      if (selectName == -1) {
        reader.skipName();
        reader.skipValue();
      } else if (selectName == 0) {
        str = this.conversationIdAdapter.fromJson(reader);
        if (str == null) {
          JsonDataException unexpectedNull = Util.unexpectedNull("conversation_id", "conversation_id", reader);
          throw unexpectedNull;
        }
      } else if (selectName == 1) {
        l = this.messageNrAdapter.fromJson(reader);
        if (l == null) {
          JsonDataException unexpectedNull2 = Util.unexpectedNull("message_nr", "message_nr", reader);
          throw unexpectedNull2;
        }
      } else if (selectName == 2) {
        bool = this.isSpamAdapter.fromJson(reader);
        // A JSON null for is_spam fails right away. It is not treated as false.
        if (bool == null) {
          JsonDataException unexpectedNull3 = Util.unexpectedNull("is_spam", "is_spam", reader);
          throw unexpectedNull3;
        }
      } else if (selectName == 3) {
        // There is no null check, so from_message_nr ends up null when it is sent as null or left
        // out.
        l2 = this.fromMessageNrAdapter.fromJson(reader);
      }
    }
    reader.endObject();
    // The checks run in the order conversation_id, message_nr, is_spam. For example,
    // {"conversation_id":"a","message_nr":1} passes the first two and fails on is_spam.
    if (str == null) {
      JsonDataException missingProperty = Util.missingProperty("conversation_id", "conversation_id", reader);
      throw missingProperty;
    } else if (l == null) {
      JsonDataException missingProperty2 = Util.missingProperty("message_nr", "message_nr", reader);
      throw missingProperty2;
    } else {
      // message_nr is unboxed here, but only after its null check, so this cannot throw.
      long longValue = l.longValue();
      if (bool == null) {
        JsonDataException missingProperty3 = Util.missingProperty("is_spam", "is_spam", reader);
        throw missingProperty3;
      }
      return new Message_SetSpam.Params(str, longValue, bool.booleanValue(), l2);
    }
  }

  
  @Override
  public void toJson(JsonWriter writer, Message_SetSpam.Params params) throws IOException {
    // A null Params throws here instead of being written as JSON null. Use a nullSafe wrapper for
    // nullable values.
    if (params == null) {
      throw new NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.");
    }
    writer.beginObject();
    writer.name("conversation_id");
    this.conversationIdAdapter.toJson(writer, params.getConversation_id());
    writer.name("message_nr");
    this.messageNrAdapter.toJson(writer, Long.valueOf(params.getMessage_nr()));
    writer.name("is_spam");
    // The primitive getter results are boxed to fit the Long and Boolean delegates.
    this.isSpamAdapter.toJson(writer, Boolean.valueOf(params.is_spam()));
    writer.name("from_message_nr");
    this.fromMessageNrAdapter.toJson(writer, params.getFrom_message_nr());
    writer.endObject();
  }

  
  @Override
  public String toString() {
    // 44 = 21 for "GeneratedJsonAdapter(" + 22 for "Message_SetSpam.Params" + 1 for ')'.
    StringBuilder sb = new StringBuilder(44);
    sb.append("GeneratedJsonAdapter(").append("Message_SetSpam.Params");
    sb.append(')');
    String sb2 = sb.toString();
    return sb2;
  }
}
