/*
 * Converts a Params value to and from a JSON object using Moshi. The Params holds a list of
 * conversation id strings under conversation_ids and an optional string under mk_init_mode. The
 * constructor resolves one list adapter and one string adapter from the given Moshi, and fromJson
 * and toJson hand each field's value to them. Reading requires conversation_ids to be present and
 * non-null, while mk_init_mode may be absent or null.
 */
package veltedor.data.event;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonDataException;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.Types;
import com.squareup.moshi.internal.Util;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.util.List;
import java.util.Set;

import kotlin.collections.SetsKt;

public final class Account_SyncConversations_ParamsJsonAdapter extends JsonAdapter<Account_SyncConversations.Params> {
  private final JsonReader.Options options;
  private final JsonAdapter<List<String>> conversationIdsAdapter;
  private final JsonAdapter<String> mkInitModeAdapter;

  public Account_SyncConversations_ParamsJsonAdapter(Moshi moshi) {
    // The order of these names fixes the indexes selectName returns in fromJson: conversation_ids
    // is 0 and mk_init_mode is 1. Reordering them would send values to the wrong field.
    this.options = JsonReader.Options.of("conversation_ids", "mk_init_mode");
    // The parameterized type makes Moshi resolve an adapter that reads the array's elements as
    // strings.
    ParameterizedType parameterizedType = Types.newParameterizedType(List.class, String.class);
    String jsonName = "conversation_ids";
    Set set = SetsKt.emptySet();
    JsonAdapter<List<String>> conversationIdsAdapter = moshi.adapter(parameterizedType, set, jsonName);
    this.conversationIdsAdapter = conversationIdsAdapter;
    JsonAdapter<String> mkInitModeAdapter = moshi.adapter(String.class, SetsKt.emptySet(), "mk_init_mode");
    this.mkInitModeAdapter = mkInitModeAdapter;
  }

  @Override
  public Account_SyncConversations.Params fromJson(JsonReader reader) throws IOException {
    reader.beginObject();
    List<String> list = null;
    String mkInitMode = null;
    while (reader.hasNext()) {
      int i = reader.selectName(this.options);
      // An unrecognised key yields -1, and skipping both its name and its value lets the loop go
      // on to the next key.
      if (i == -1) {
        reader.skipName();
        reader.skipValue();
      } else if (i == 0) {
        list = this.conversationIdsAdapter.fromJson(reader);
        // An explicit JSON null is rejected here, separately from an absent key, which is caught
        // after the loop. A repeated key overwrites the earlier value.
        if (list == null) {
          JsonDataException unexpectedNull = Util.unexpectedNull("conversation_ids", "conversation_ids", reader);
          throw unexpectedNull;
        }
      } else if (i == 1) {
        mkInitMode = this.mkInitModeAdapter.fromJson(reader);
      }
    }
    reader.endObject();
    // Only conversation_ids is required. For example, {"conversation_ids":[]} yields an empty list
    // and a null mode.
    if (list != null) {
      return new Account_SyncConversations.Params(list, mkInitMode);
    }
    JsonDataException missingProperty = Util.missingProperty("conversation_ids", "conversation_ids", reader);
    throw missingProperty;
  }

  @Override
  public void toJson(JsonWriter writer, Account_SyncConversations.Params params) throws IOException {
    if (params == null) {
      throw new NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.");
    }
    writer.beginObject();
    writer.name("conversation_ids");
    this.conversationIdsAdapter.toJson(writer, params.getConversation_ids());
    writer.name("mk_init_mode");
    this.mkInitModeAdapter.toJson(writer, params.getMk_init_mode());
    writer.endObject();
  }

  @Override
  public String toString() {
    // Capacity 54 is the exact final length: 21 prefix characters, 32 for the type name and 1
    // closing parenthesis.
    StringBuilder sb = new StringBuilder(54);
    sb.append("GeneratedJsonAdapter(");
    sb.append("Account_SyncConversations.Params");
    sb.append(')');
    String string = sb.toString();
    return string;
  }
}
