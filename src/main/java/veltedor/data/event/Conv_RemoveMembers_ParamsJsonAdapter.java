/*
 * Converts Conv_RemoveMembers.Params to and from a JSON object holding a string "conversation_id"
 * and a string list "account_ids". The constructor builds the name table and gets the two value
 * adapters from the Moshi instance once, and fromJson and toJson reuse them on every call. Reading
 * accepts the keys in any order and skips unknown ones. It fails with JsonDataException when
 * either field is null or absent. Writing always emits both fields in a fixed order.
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

public final class Conv_RemoveMembers_ParamsJsonAdapter extends JsonAdapter<Conv_RemoveMembers.Params> {
  /**
   * Name table matched by selectName. Its order sets the switch indexes, so 0 is conversation_id
   * and 1 is account_ids.
   */
  private final Options options;

  private final JsonAdapter<String> stringAdapter;
  /**
   * Built from a parameterized List<String> type so the elements are handled as strings; a raw
   * List.class would lose the element type.
   */
  private final JsonAdapter<List<String>> accountIdsAdapter;

  public Conv_RemoveMembers_ParamsJsonAdapter(Moshi moshi) {
    Options options = Options.of("conversation_id", "account_ids");
    this.options = options;
    // The empty annotation set asks Moshi for its plain, unqualified String adapter.
    JsonAdapter stringAdapter = moshi.adapter(String.class, SetsKt.emptySet(), "conversation_id");
    this.stringAdapter = stringAdapter;
    Type type = Types.newParameterizedType(List.class, String.class);
    JsonAdapter accountIdsAdapter = moshi.adapter(type, SetsKt.emptySet(), "account_ids");
    this.accountIdsAdapter = accountIdsAdapter;
  }

  @Override
  public Conv_RemoveMembers.Params fromJson(JsonReader reader) throws IOException {
    reader.beginObject();
    String conversationId = null;
    List accountIds = null;
    while (reader.hasNext()) {
      switch (reader.selectName(options)) {
        case -1:
          // Unknown name: skip it together with its value.
          reader.skipName();
          reader.skipValue();
          continue;
        case 0:
          // A repeated key overwrites the earlier value, so the last occurrence wins.
          conversationId = stringAdapter.fromJson(reader);
          // Catches an explicit JSON null, which is reported with a different message from a key
          // that never appears. An empty array is not null and passes.
          if (conversationId == null) {
            JsonDataException e = Util.unexpectedNull("conversation_id", "conversation_id", reader);
            throw e;
          }
          continue;
        case 1:
          accountIds = accountIdsAdapter.fromJson(reader);
          if (accountIds == null) {
            JsonDataException e = Util.unexpectedNull("account_ids", "account_ids", reader);
            throw e;
          }
          continue;
      }
    }
    reader.endObject();
    // Runs only after the closing brace has been consumed, so absence is judged over the whole
    // object.
    if (conversationId == null) {
      JsonDataException e = Util.missingProperty("conversation_id", "conversation_id", reader);
      throw e;
    }
    if (accountIds == null) {
      JsonDataException e = Util.missingProperty("account_ids", "account_ids", reader);
      throw e;
    }
    // Example: {"account_ids":["a","b"],"conversation_id":"c1","x":1} yields Params("c1",
    // ["a","b"]), and the x entry is skipped.
    return new Conv_RemoveMembers.Params(conversationId, accountIds);
  }

  @Override
  public void toJson(JsonWriter writer, Conv_RemoveMembers.Params value_) throws IOException {
    // A null Params cannot be written as an object; callers that need null output wrap this
    // adapter with nullSafe().
    if (value_ == null) {
      throw new NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.");
    }
    writer.beginObject();
    writer.name("conversation_id");
    stringAdapter.toJson(writer, value_.getConversation_id());
    writer.name("account_ids");
    accountIdsAdapter.toJson(writer, value_.getAccount_ids());
    writer.endObject();
  }

  @Override
  public String toString() {
    // Capacity 47 is the exact result length: 21 characters of prefix, 25 of type name and 1
    // closing parenthesis.
    StringBuilder stringBuilder = new StringBuilder(47);
    stringBuilder.append("GeneratedJsonAdapter(");
    stringBuilder.append("Conv_RemoveMembers.Params");
    stringBuilder.append(')');
    String string = stringBuilder.toString();
    return string;
  }
}
