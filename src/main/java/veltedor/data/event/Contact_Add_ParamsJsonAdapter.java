/*
 * Converts a contact Params with a required email and optional name and phone_nr strings to and
 * from a JSON object using Moshi. emailAdapter handles email, and nameAdapter handles both name
 * and phone_nr when reading and writing. Unknown keys are skipped. An explicit null email fails at
 * once, and an absent email fails after the object is closed.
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

public final class Contact_Add_ParamsJsonAdapter extends JsonAdapter<Contact_Add.Params> {
  private final JsonReader.Options options;
  private final JsonAdapter<String> emailAdapter;
  /**
   * Used for both name and phone_nr; neither of those fields is checked for null.
   */
  private final JsonAdapter<String> nameAdapter;

  public Contact_Add_ParamsJsonAdapter(Moshi moshi) {
    this.options = JsonReader.Options.of("email", "name", "phone_nr");
    JsonAdapter<String> emailAdapter = moshi.adapter(String.class, SetsKt.emptySet(), "email");
    this.emailAdapter = emailAdapter;
    JsonAdapter<String> nameAdapter = moshi.adapter(String.class, SetsKt.emptySet(), "name");
    this.nameAdapter = nameAdapter;
  }

  @Override
  public Contact_Add.Params fromJson(JsonReader reader) throws IOException {
    reader.beginObject();
    String email = null;
    String name = null;
    String phoneNr = null;
    while (reader.hasNext()) {
      int i = reader.selectName(this.options);
      if (i == -1) {
        reader.skipName();
        reader.skipValue();
      } else if (i == 0) {
        email = this.emailAdapter.fromJson(reader);
        // Only email is validated. A repeated key overwrites the earlier value, so the last
        // occurrence is kept.
        if (email == null) {
          JsonDataException unexpectedNull = Util.unexpectedNull("email", "email", reader);
          throw unexpectedNull;
        }
      } else if (i == 1) {
        name = this.nameAdapter.fromJson(reader);
      } else if (i == 2) {
        phoneNr = this.nameAdapter.fromJson(reader);
      }
    }
    reader.endObject();
    // For {"email":"a"}, this returns Params with email "a" and a null name and phone_nr.
    if (email != null) {
      return new Contact_Add.Params(email, name, phoneNr);
    }
    JsonDataException missingProperty = Util.missingProperty("email", "email", reader);
    throw missingProperty;
  }

  @Override
  public void toJson(JsonWriter writer, Contact_Add.Params params) throws IOException {
    if (params == null) {
      throw new NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.");
    }
    writer.beginObject();
    writer.name("email");
    this.emailAdapter.toJson(writer, params.getEmail());
    writer.name("name");
    this.nameAdapter.toJson(writer, params.getName());
    writer.name("phone_nr");
    this.nameAdapter.toJson(writer, params.getPhone_nr());
    writer.endObject();
  }

  @Override
  public String toString() {
    // 40 is the exact result length: 21 + 18 + 1.
    StringBuilder sb = new StringBuilder(40);
    sb.append("GeneratedJsonAdapter(");
    sb.append("Contact_Add.Params");
    sb.append(')');
    String string = sb.toString();
    return string;
  }
}
