/*
 * Converts a Params holding one required account_id string to and from a one-key JSON object using
 * Moshi. fromJson skips any other key and throws when account_id is null or missing, and toJson
 * writes only that key.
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

public final class Contact_Hide_ParamsJsonAdapter extends JsonAdapter<Contact_Hide.Params> {
  private final JsonReader.Options options;
  private final JsonAdapter<String> accountIdAdapter;

  public Contact_Hide_ParamsJsonAdapter(Moshi moshi) {
    // The single option gives account_id index 0; every other key makes selectName return -1.
    this.options = JsonReader.Options.of("account_id");
    JsonAdapter<String> accountIdAdapter = moshi.adapter(String.class, SetsKt.emptySet(), "account_id");
    this.accountIdAdapter = accountIdAdapter;
  }

  @Override
  public Contact_Hide.Params fromJson(JsonReader reader) throws IOException {
    reader.beginObject();
    String accountId = null;
    while (reader.hasNext()) {
      int i = reader.selectName(this.options);
      if (i == -1) {
        reader.skipName();
        reader.skipValue();
      } else if (i == 0) {
        accountId = this.accountIdAdapter.fromJson(reader);
        // A JSON null fails here as an unexpected null. A repeated key keeps its last non-null
        // value.
        if (accountId == null) {
          JsonDataException unexpectedNull = Util.unexpectedNull("account_id", "account_id", reader);
          throw unexpectedNull;
        }
      }
    }
    reader.endObject();
    // An empty object {} or one with only unknown keys leaves accountId null and ends in the
    // missing-property error.
    if (accountId != null) {
      return new Contact_Hide.Params(accountId);
    }
    JsonDataException missingProperty = Util.missingProperty("account_id", "account_id", reader);
    throw missingProperty;
  }

  @Override
  public void toJson(JsonWriter writer, Contact_Hide.Params params) throws IOException {
    if (params == null) {
      throw new NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.");
    }
    writer.beginObject();
    writer.name("account_id");
    this.accountIdAdapter.toJson(writer, params.getAccount_id());
    writer.endObject();
  }

  @Override
  public String toString() {
    // 41 is 21 + 19 + 1, the exact output length.
    StringBuilder sb = new StringBuilder(41);
    sb.append("GeneratedJsonAdapter(");
    sb.append("Contact_Hide.Params");
    sb.append(')');
    String string = sb.toString();
    return string;
  }
}
