/*
 * Converts Conv_SetAlertLevel.Params to and from a JSON object with the string fields
 * "conversation_id" and "mk_alert_level". The same String adapter reads and writes both values.
 * The alert level is kept as whatever string arrives, with no check of its content. Unknown keys
 * are skipped while reading. A field that is null or never appears ends the read with
 * JsonDataException, and writing always produces both keys in a fixed order.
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

public final class Conv_SetAlertLevel_ParamsJsonAdapter extends JsonAdapter<Conv_SetAlertLevel.Params> {
  private final Options options;

  /**
   * Single adapter for both string fields, fetched once in the constructor.
   */
  private final JsonAdapter<String> stringAdapter;

  public Conv_SetAlertLevel_ParamsJsonAdapter(Moshi moshi) {
    // Index 0 is conversation_id and 1 is mk_alert_level, matching the switch cases.
    Options options = Options.of("conversation_id", "mk_alert_level");
    this.options = options;
    JsonAdapter stringAdapter = moshi.adapter(String.class, SetsKt.emptySet(), "conversation_id");
    this.stringAdapter = stringAdapter;
  }

  @Override
  public Conv_SetAlertLevel.Params fromJson(JsonReader reader) throws IOException {
    reader.beginObject();
    String conversationId = null;
    String alertLevel = null;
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
          // Any string value is accepted here; only null is rejected.
          alertLevel = stringAdapter.fromJson(reader);
          if (alertLevel == null) {
            JsonDataException e = Util.unexpectedNull("mk_alert_level", "mk_alert_level", reader);
            throw e;
          }
          continue;
      }
    }
    reader.endObject();
    // Missing keys are detected only here, after the object has been fully read.
    if (conversationId == null) {
      JsonDataException e = Util.missingProperty("conversation_id", "conversation_id", reader);
      throw e;
    }
    if (alertLevel == null) {
      JsonDataException e = Util.missingProperty("mk_alert_level", "mk_alert_level", reader);
      throw e;
    }
    // Example: {"conversation_id":"c1","mk_alert_level":"high","extra":[1]} yields Params("c1",
    // "high"); the whole extra array is skipped.
    return new Conv_SetAlertLevel.Params(conversationId, alertLevel);
  }

  @Override
  public void toJson(JsonWriter writer, Conv_SetAlertLevel.Params value_) throws IOException {
    // Writing refuses null input; wrap with nullSafe() to emit JSON null instead.
    if (value_ == null) {
      throw new NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.");
    }
    writer.beginObject();
    writer.name("conversation_id");
    stringAdapter.toJson(writer, value_.getConversation_id());
    writer.name("mk_alert_level");
    stringAdapter.toJson(writer, value_.getMk_alert_level());
    writer.endObject();
  }

  @Override
  public String toString() {
    // 47 is the exact length: 21 for the prefix, 25 for "Conv_SetAlertLevel.Params", 1 for ')'.
    StringBuilder stringBuilder = new StringBuilder(47);
    stringBuilder.append("GeneratedJsonAdapter(");
    stringBuilder.append("Conv_SetAlertLevel.Params");
    stringBuilder.append(')');
    String string = stringBuilder.toString();
    return string;
  }
}
