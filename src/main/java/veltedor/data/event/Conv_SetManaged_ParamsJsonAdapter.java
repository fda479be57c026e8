/*
 * Converts Conv_SetManaged.Params to and from a JSON object with the single required string field
 * "conversation_id". fromJson reads that key through the String adapter the constructor got from
 * Moshi and skips every other key. It then fails with JsonDataException if the value was null or
 * absent. toJson writes an object with only that key.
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

public final class Conv_SetManaged_ParamsJsonAdapter extends JsonAdapter<Conv_SetManaged.Params> {
  /**
   * Holds a single name, so selectName returns 0 for conversation_id and -1 for everything else.
   */
  private final Options options;

  private final JsonAdapter<String> stringAdapter;

  public Conv_SetManaged_ParamsJsonAdapter(Moshi moshi) {
    Options options = Options.of("conversation_id");
    this.options = options;
    JsonAdapter stringAdapter = moshi.adapter(String.class, SetsKt.emptySet(), "conversation_id");
    this.stringAdapter = stringAdapter;
  }

  @Override
  public Conv_SetManaged.Params fromJson(JsonReader reader) throws IOException {
    reader.beginObject();
    String conversationId = null;
    while (reader.hasNext()) {
      switch (reader.selectName(options)) {
        case -1:
          // Unknown name: skip it together with its value.
          reader.skipName();
          reader.skipValue();
          continue;
        case 0:
          // A repeated key overwrites, so the last non-null occurrence is kept.
          conversationId = stringAdapter.fromJson(reader);
          if (conversationId == null) {
            JsonDataException e = Util.unexpectedNull("conversation_id", "conversation_id", reader);
            throw e;
          }
          continue;
      }
    }
    reader.endObject();
    // An empty object {} or one holding only unknown keys ends here with a missing-property error.
    if (conversationId == null) {
      JsonDataException e = Util.missingProperty("conversation_id", "conversation_id", reader);
      throw e;
    }
    // Example: {"conversation_id":"c1","flag":true} yields Params("c1").
    return new Conv_SetManaged.Params(conversationId);
  }

  @Override
  public void toJson(JsonWriter writer, Conv_SetManaged.Params value_) throws IOException {
    // A null Params is not written; use nullSafe() to get JSON null.
    if (value_ == null) {
      throw new NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.");
    }
    writer.beginObject();
    writer.name("conversation_id");
    stringAdapter.toJson(writer, value_.getConversation_id());
    writer.endObject();
  }

  @Override
  public String toString() {
    // 44 = 21 prefix characters + 22 for "Conv_SetManaged.Params" + 1 for ')'.
    StringBuilder stringBuilder = new StringBuilder(44);
    stringBuilder.append("GeneratedJsonAdapter(");
    stringBuilder.append("Conv_SetManaged.Params");
    stringBuilder.append(')');
    String string = stringBuilder.toString();
    return string;
  }
}
