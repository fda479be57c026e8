/*
 * Converts Conv_SetDefaultCallRoom.Params to and from a JSON object with the required string
 * fields "conversation_id" and "default_call_room". Both fields go through one String adapter that
 * the constructor gets from Moshi. fromJson walks the object key by key, routes each key by its
 * index in the options table and ignores keys outside it. It then demands that both values were
 * present and non-null. toJson writes the two keys in a fixed order.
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

public final class Conv_SetDefaultCallRoom_ParamsJsonAdapter extends JsonAdapter<Conv_SetDefaultCallRoom.Params> {
  private final Options options;

  /**
   * Serves both fields; one String adapter is enough because neither field has annotations.
   */
  private final JsonAdapter<String> stringAdapter;

  public Conv_SetDefaultCallRoom_ParamsJsonAdapter(Moshi moshi) {
    // Table order gives index 0 to conversation_id and 1 to default_call_room.
    Options options = Options.of("conversation_id", "default_call_room");
    this.options = options;
    JsonAdapter stringAdapter = moshi.adapter(String.class, SetsKt.emptySet(), "conversation_id");
    this.stringAdapter = stringAdapter;
  }

  @Override
  public Conv_SetDefaultCallRoom.Params fromJson(JsonReader reader) throws IOException {
    reader.beginObject();
    String conversationId = null;
    String defaultCallRoom = null;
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
          // Same adapter as conversation_id. The error label is default_call_room, so failures
          // point at the right key.
          defaultCallRoom = stringAdapter.fromJson(reader);
          if (defaultCallRoom == null) {
            JsonDataException e = Util.unexpectedNull("default_call_room", "default_call_room", reader);
            throw e;
          }
          // If the key repeats, the last non-null value wins.
          continue;
      }
    }
    reader.endObject();
    if (conversationId == null) {
      JsonDataException e = Util.missingProperty("conversation_id", "conversation_id", reader);
      throw e;
    }
    // An input such as {"conversation_id":"c1"} reaches this check and fails as a missing
    // default_call_room.
    if (defaultCallRoom == null) {
      JsonDataException e = Util.missingProperty("default_call_room", "default_call_room", reader);
      throw e;
    }
    // Example: {"default_call_room":"r2","conversation_id":"c1"} yields Params("c1", "r2").
    return new Conv_SetDefaultCallRoom.Params(conversationId, defaultCallRoom);
  }

  @Override
  public void toJson(JsonWriter writer, Conv_SetDefaultCallRoom.Params value_) throws IOException {
    // Null input is rejected; a nullSafe() wrapper is needed to write JSON null.
    if (value_ == null) {
      throw new NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.");
    }
    writer.beginObject();
    writer.name("conversation_id");
    stringAdapter.toJson(writer, value_.getConversation_id());
    writer.name("default_call_room");
    stringAdapter.toJson(writer, value_.getDefault_call_room());
    writer.endObject();
  }

  @Override
  public String toString() {
    // 52 = 21 prefix characters + 30 for "Conv_SetDefaultCallRoom.Params" + 1 for ')'.
    StringBuilder stringBuilder = new StringBuilder(52);
    stringBuilder.append("GeneratedJsonAdapter(");
    stringBuilder.append("Conv_SetDefaultCallRoom.Params");
    stringBuilder.append(')');
    String string = stringBuilder.toString();
    return string;
  }
}
