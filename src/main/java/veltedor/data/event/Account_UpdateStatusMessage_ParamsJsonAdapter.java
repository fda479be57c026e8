/*
 * Converts a Params with two required strings, status_emoji and status_message, to and from a JSON
 * object using Moshi. A single String adapter, looked up once in the constructor, reads and writes
 * both keys. fromJson rejects either key when its value is null and, after the object closes, when
 * it is absent. toJson writes both keys in the same fixed order.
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

public final class Account_UpdateStatusMessage_ParamsJsonAdapter extends JsonAdapter<Account_UpdateStatusMessage.Params> {
  private final JsonReader.Options options;
  /**
   * Serves both keys: status_emoji and status_message are each read and written through this one
   * String adapter.
   */
  private final JsonAdapter<String> statusEmojiAdapter;

  public Account_UpdateStatusMessage_ParamsJsonAdapter(Moshi moshi) {
    this.options = JsonReader.Options.of("status_emoji", "status_message");
    JsonAdapter<String> statusEmojiAdapter = moshi.adapter(String.class, SetsKt.emptySet(), "status_emoji");
    this.statusEmojiAdapter = statusEmojiAdapter;
  }

  @Override
  public Account_UpdateStatusMessage.Params fromJson(JsonReader reader) throws IOException {
    reader.beginObject();
    String statusEmoji = null;
    String statusMessage = null;
    while (reader.hasNext()) {
      // Index 0 is status_emoji and 1 is status_message, following the Options order. A -1 marks
      // any other key, whose name and value are skipped.
      int i = reader.selectName(this.options);
      if (i == -1) {
        reader.skipName();
        reader.skipValue();
      } else if (i == 0) {
        statusEmoji = this.statusEmojiAdapter.fromJson(reader);
        if (statusEmoji == null) {
          JsonDataException unexpectedNull = Util.unexpectedNull("status_emoji", "status_emoji", reader);
          throw unexpectedNull;
        }
      } else if (i == 1) {
        statusMessage = this.statusEmojiAdapter.fromJson(reader);
        if (statusMessage == null) {
          JsonDataException unexpectedNull = Util.unexpectedNull("status_message", "status_message", reader);
          throw unexpectedNull;
        }
      }
    }
    reader.endObject();
    // Missing keys are checked in a fixed order, so an object lacking both reports status_emoji
    // first. {"status_emoji":"x"} passes this check and fails below on status_message.
    if (statusEmoji == null) {
      JsonDataException missingProperty = Util.missingProperty("status_emoji", "status_emoji", reader);
      throw missingProperty;
    }
    if (statusMessage != null) {
      return new Account_UpdateStatusMessage.Params(statusEmoji, statusMessage);
    }
    JsonDataException missingProperty = Util.missingProperty("status_message", "status_message", reader);
    throw missingProperty;
  }

  @Override
  public void toJson(JsonWriter writer, Account_UpdateStatusMessage.Params params) throws IOException {
    if (params == null) {
      throw new NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.");
    }
    writer.beginObject();
    writer.name("status_emoji");
    this.statusEmojiAdapter.toJson(writer, params.getStatus_emoji());
    writer.name("status_message");
    this.statusEmojiAdapter.toJson(writer, params.getStatus_message());
    writer.endObject();
  }

  @Override
  public String toString() {
    // Capacity 56 is the exact length: 21 prefix characters, 34 for the type name and 1 for the
    // closing parenthesis.
    StringBuilder sb = new StringBuilder(56);
    sb.append("GeneratedJsonAdapter(");
    sb.append("Account_UpdateStatusMessage.Params");
    sb.append(')');
    String string = sb.toString();
    return string;
  }
}
