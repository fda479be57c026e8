/*
 * Converts Conv_SetLabels.Params to and from a JSON object holding a string "conversation_id" and
 * a string array "label_ids". The constructor gets a String adapter and a List<String> adapter
 * from Moshi, and both methods reuse them. Reading takes keys in any order and skips unknown ones.
 * It requires both fields to be present and non-null, although an empty label array is allowed.
 * Writing emits conversation_id and then label_ids.
 */
package veltedor.data.event;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonDataException;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonReader.Options;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.Types;
import com.squareup.moshi.internal.Util;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;

import kotlin.collections.SetsKt;

public final class Conv_SetLabels_ParamsJsonAdapter extends JsonAdapter<Conv_SetLabels.Params> {
  /**
   * Selects index 0 for conversation_id and 1 for label_ids; the switch relies on this order.
   */
  private final Options options;

  private final JsonAdapter<String> stringAdapter;
  /**
   * Uses the parameterized List<String> type so each array element is handled as a string.
   */
  private final JsonAdapter<List<String>> labelIdsAdapter;

  public Conv_SetLabels_ParamsJsonAdapter(Moshi moshi) {
    Options options = Options.of("conversation_id", "label_ids");
    this.options = options;
    JsonAdapter stringAdapter = moshi.adapter(String.class, SetsKt.emptySet(), "conversation_id");
    this.stringAdapter = stringAdapter;
    Type type = Types.newParameterizedType(List.class, String.class);
    JsonAdapter labelIdsAdapter = moshi.adapter(type, SetsKt.emptySet(), "label_ids");
    this.labelIdsAdapter = labelIdsAdapter;
  }

  @Override
  public Conv_SetLabels.Params fromJson(JsonReader reader) throws IOException {
    reader.beginObject();
    String conversationId = null;
    List labelIds = null;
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
          // An empty array gives a non-null empty list and passes the check below; only a JSON
          // null fails.
          labelIds = labelIdsAdapter.fromJson(reader);
          if (labelIds == null) {
            JsonDataException e = Util.unexpectedNull("label_ids", "label_ids", reader);
            throw e;
          }
          // A repeated label_ids key replaces the earlier list rather than merging with it.
          continue;
      }
    }
    reader.endObject();
    if (conversationId == null) {
      JsonDataException e = Util.missingProperty("conversation_id", "conversation_id", reader);
      throw e;
    }
    // Absence is checked separately from explicit null, so {"conversation_id":"c1"} fails as a
    // missing property, not as an unexpected null.
    if (labelIds == null) {
      JsonDataException e = Util.missingProperty("label_ids", "label_ids", reader);
      throw e;
    }
    // Example: {"conversation_id":"c1","label_ids":[]} yields Params("c1", []), an empty label
    // list.
    return new Conv_SetLabels.Params(conversationId, labelIds);
  }

  @Override
  public void toJson(JsonWriter writer, Conv_SetLabels.Params value_) throws IOException {
    // Null input is refused; callers needing JSON null must wrap with nullSafe().
    if (value_ == null) {
      throw new NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.");
    }
    writer.beginObject();
    writer.name("conversation_id");
    stringAdapter.toJson(writer, value_.getConversation_id());
    writer.name("label_ids");
    labelIdsAdapter.toJson(writer, value_.getLabel_ids());
    writer.endObject();
  }

  @Override
  public String toString() {
    // 43 = 21 for the prefix + 21 for "Conv_SetLabels.Params" + 1 for ')'.
    StringBuilder stringBuilder = new StringBuilder(43);
    stringBuilder.append("GeneratedJsonAdapter(");
    stringBuilder.append("Conv_SetLabels.Params");
    stringBuilder.append(')');
    String string = stringBuilder.toString();
    return string;
  }
}
