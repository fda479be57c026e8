/*
 * Converts a Params with a required account_id and an optional mk_conv_type string to and from a
 * JSON object using Moshi. Each field goes through its own String adapter, resolved in the
 * constructor. fromJson accepts the keys in any order and skips names it does not recognise. It
 * builds Params only once the object is closed and account_id has been seen non-null.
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

public final class Contact_GetDialog_ParamsJsonAdapter extends JsonAdapter<Contact_GetDialog.Params> {
  private final JsonReader.Options options;
  private final JsonAdapter<String> accountIdAdapter;
  private final JsonAdapter<String> mkConvTypeAdapter;

  public Contact_GetDialog_ParamsJsonAdapter(Moshi moshi) {
    // account_id maps to index 0 and mk_conv_type to index 1 in selectName.
    this.options = JsonReader.Options.of("account_id", "mk_conv_type");
    JsonAdapter<String> accountIdAdapter = moshi.adapter(String.class, SetsKt.emptySet(), "account_id");
    this.accountIdAdapter = accountIdAdapter;
    JsonAdapter<String> mkConvTypeAdapter = moshi.adapter(String.class, SetsKt.emptySet(), "mk_conv_type");
    this.mkConvTypeAdapter = mkConvTypeAdapter;
  }

  @Override
  public Contact_GetDialog.Params fromJson(JsonReader reader) throws IOException {
    reader.beginObject();
    String accountId = null;
    String mkConvType = null;
    while (reader.hasNext()) {
      int i = reader.selectName(this.options);
      if (i == -1) {
        reader.skipName();
        reader.skipValue();
      } else if (i == 0) {
        accountId = this.accountIdAdapter.fromJson(reader);
        // An explicit null account_id throws here, while a null mk_conv_type is kept as it is.
        if (accountId == null) {
          JsonDataException unexpectedNull = Util.unexpectedNull("account_id", "account_id", reader);
          throw unexpectedNull;
        }
      } else if (i == 1) {
        mkConvType = this.mkConvTypeAdapter.fromJson(reader);
      }
    }
    reader.endObject();
    // {"mk_conv_type":"x"} reaches the throw below because account_id never appeared.
    if (accountId != null) {
      return new Contact_GetDialog.Params(accountId, mkConvType);
    }
    JsonDataException missingProperty = Util.missingProperty("account_id", "account_id", reader);
    throw missingProperty;
  }

  @Override
  public void toJson(JsonWriter writer, Contact_GetDialog.Params params) throws IOException {
    if (params == null) {
      throw new NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.");
    }
    writer.beginObject();
    writer.name("account_id");
    this.accountIdAdapter.toJson(writer, params.getAccount_id());
    writer.name("mk_conv_type");
    this.mkConvTypeAdapter.toJson(writer, params.getMk_conv_type());
    writer.endObject();
  }

  @Override
  public String toString() {
    // 46 is 21 prefix characters, 24 for the type name and 1 parenthesis.
    StringBuilder sb = new StringBuilder(46);
    sb.append("GeneratedJsonAdapter(");
    sb.append("Contact_GetDialog.Params");
    sb.append(')');
    String string = sb.toString();
    return string;
  }
}
