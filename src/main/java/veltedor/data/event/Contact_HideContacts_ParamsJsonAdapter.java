/*
 * Converts a Params holding a required list of account id strings to and from a JSON object with
 * the single key account_ids using Moshi. The constructor resolves a List<String> adapter, and
 * fromJson and toJson hand the array to it. Unknown keys are skipped, and a null or absent
 * account_ids makes fromJson throw.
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

public final class Contact_HideContacts_ParamsJsonAdapter extends JsonAdapter<Contact_HideContacts.Params> {
  private final JsonReader.Options options;
  private final JsonAdapter<List<String>> accountIdsAdapter;

  public Contact_HideContacts_ParamsJsonAdapter(Moshi moshi) {
    this.options = JsonReader.Options.of("account_ids");
    // The parameterized type makes Moshi return an adapter for a list of strings rather than a raw
    // List.
    ParameterizedType parameterizedType = Types.newParameterizedType(List.class, String.class);
    String jsonName = "account_ids";
    Set set = SetsKt.emptySet();
    JsonAdapter<List<String>> accountIdsAdapter = moshi.adapter(parameterizedType, set, jsonName);
    this.accountIdsAdapter = accountIdsAdapter;
  }

  @Override
  public Contact_HideContacts.Params fromJson(JsonReader reader) throws IOException {
    reader.beginObject();
    List<String> list = null;
    while (reader.hasNext()) {
      int i = reader.selectName(this.options);
      if (i == -1) {
        reader.skipName();
        reader.skipValue();
      } else if (i == 0) {
        list = this.accountIdsAdapter.fromJson(reader);
        // Only the list itself is checked for null. An empty array [] passes and yields an empty
        // list.
        if (list == null) {
          JsonDataException unexpectedNull = Util.unexpectedNull("account_ids", "account_ids", reader);
          throw unexpectedNull;
        }
      }
    }
    reader.endObject();
    // If the key was never seen, list is still null and the missing-property error below is
    // thrown.
    if (list != null) {
      return new Contact_HideContacts.Params(list);
    }
    JsonDataException missingProperty = Util.missingProperty("account_ids", "account_ids", reader);
    throw missingProperty;
  }

  @Override
  public void toJson(JsonWriter writer, Contact_HideContacts.Params params) throws IOException {
    if (params == null) {
      throw new NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.");
    }
    writer.beginObject();
    writer.name("account_ids");
    this.accountIdsAdapter.toJson(writer, params.getAccount_ids());
    writer.endObject();
  }

  @Override
  public String toString() {
    // 49 is 21 + 27 + 1, the exact final length.
    StringBuilder sb = new StringBuilder(49);
    sb.append("GeneratedJsonAdapter(");
    sb.append("Contact_HideContacts.Params");
    sb.append(')');
    String string = sb.toString();
    return string;
  }
}
