/*
 * Reads and writes one Contact_Import.Params.Contact as a JSON object with keys "email", "name"
 * and "phone_nr". The constructor resolves two String adapters: one for the required email and one
 * shared by the two optional fields. fromJson collects values in any key order, rejects a null or
 * absent email, and lets name and phone_nr stay null. toJson names all three keys in a fixed
 * order.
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
import kotlin.jvm.internal.Intrinsics;

public final class Contact_Import_Params_ContactJsonAdapter extends JsonAdapter<Contact_Import.Params.Contact> {
   private final JsonReader.Options options;
   private final JsonAdapter<String> emailAdapter;
   private final JsonAdapter<String> optionalStringAdapter;

   public Contact_Import_Params_ContactJsonAdapter(Moshi moshi) {
      super();
      Intrinsics.checkNotNullParameter(moshi, "moshi");
      // The order fixes the switch cases below: email is 0, name is 1 and phone_nr is 2.
      JsonReader.Options readerOptions = JsonReader.Options.of("email", "name", "phone_nr");
      Intrinsics.checkNotNullExpressionValue(readerOptions, "of(...)");
      this.options = readerOptions;
      JsonAdapter adapter = moshi.adapter(String.class, SetsKt.emptySet(), "email");
      Intrinsics.checkNotNullExpressionValue(adapter, "adapter(...)");
      this.emailAdapter = adapter;
      // Looked up with the field name "name" but also used for phone_nr. Both are plain nullable
      // strings, so one adapter serves both.
      adapter = moshi.adapter(String.class, SetsKt.emptySet(), "name");
      Intrinsics.checkNotNullExpressionValue(adapter, "adapter(...)");
      this.optionalStringAdapter = adapter;
   }

   @Override
   public Contact_Import.Params.Contact fromJson(JsonReader reader) throws IOException {
      Intrinsics.checkNotNullParameter(reader, "reader");
      reader.beginObject();
      String email = null;
      String name = null;
      String phoneNr = null;

      while (reader.hasNext()) {
         switch(reader.selectName(this.options)) {
         case -1:
            // Unknown property: skip its name and value.
            reader.skipName();
            reader.skipValue();
            break;
         case 0:
            email = this.emailAdapter.fromJson(reader);
            if (email == null) {
               JsonDataException exception = Util.unexpectedNull("email", "email", reader);
               Intrinsics.checkNotNullExpressionValue(exception, "unexpectedNull(...)");
               throw exception;
            }
            break;
         case 1:
            // No null check here: a JSON null or an absent key leaves name null, and the Contact
            // constructor receives it unchanged.
            name = this.optionalStringAdapter.fromJson(reader);
            break;
         case 2:
            phoneNr = this.optionalStringAdapter.fromJson(reader);
            break;
         }
      }

      reader.endObject();
      // Only email is required. For example, {"name":"A"} reaches here with email still null and
      // throws, while {"email":"x"} builds a Contact with null name and phone_nr.
      if (email == null) {
         JsonDataException exception = Util.missingProperty("email", "email", reader);
         Intrinsics.checkNotNullExpressionValue(exception, "missingProperty(...)");
         throw exception;
      } else {
         return new Contact_Import.Params.Contact(email, name, phoneNr);
      }
   }

   @Override
   public void toJson(JsonWriter writer, Contact_Import.Params.Contact value_) throws IOException {
      Intrinsics.checkNotNullParameter(writer, "writer");
      if (value_ == null) {
         throw new NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.");
      } else {
         writer.beginObject();
         writer.name("email");
         // Email goes through its own adapter, matching fromJson, where only this field is checked
         // for null.
         this.emailAdapter.toJson(writer, value_.getEmail());
         writer.name("name");
         this.optionalStringAdapter.toJson(writer, value_.getName());
         writer.name("phone_nr");
         this.optionalStringAdapter.toJson(writer, value_.getPhone_nr());
         writer.endObject();
      }
   }

   @Override
   public String toString() {
      // Capacity 51: 20 for "GeneratedJsonAdapter", 29 for "Contact_Import.Params.Contact" and 2
      // for the parentheses.
      StringBuilder builder = new StringBuilder(51);
      String prefix = "GeneratedJsonAdapter";
      String open = "(";
      String typeName = "Contact_Import.Params.Contact";
      String close = ")";
      String result = builder.append(prefix).append(open).append(typeName).append(close).toString();
      Intrinsics.checkNotNullExpressionValue(result, "StringBuilder(capacity).\u2026builderAction).toString()");
      return result;
   }
}
