/*
 * Maps Contact_LookupByEmail.Params to and from a JSON object with one required string key,
 * "email". The constructor builds the options table and the String adapter once, and every
 * fromJson and toJson call reuses them. Unknown keys are skipped on read, and only email is
 * written.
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

public final class Contact_LookupByEmail_ParamsJsonAdapter extends JsonAdapter<Contact_LookupByEmail.Params> {
   private final JsonReader.Options options;
   private final JsonAdapter<String> emailAdapter;

   public Contact_LookupByEmail_ParamsJsonAdapter(Moshi moshi) {
      super();
      Intrinsics.checkNotNullParameter(moshi, "moshi");
      // With one entry, selectName yields 0 for "email" and -1 for anything else. These are the
      // only two cases the switch handles.
      JsonReader.Options readerOptions = JsonReader.Options.of("email");
      Intrinsics.checkNotNullExpressionValue(readerOptions, "of(...)");
      this.options = readerOptions;
      JsonAdapter adapter = moshi.adapter(String.class, SetsKt.emptySet(), "email");
      Intrinsics.checkNotNullExpressionValue(adapter, "adapter(...)");
      this.emailAdapter = adapter;
   }

   @Override
   public Contact_LookupByEmail.Params fromJson(JsonReader reader) throws IOException {
      Intrinsics.checkNotNullParameter(reader, "reader");
      reader.beginObject();
      String email = null;

      while (reader.hasNext()) {
         switch(reader.selectName(this.options)) {
         case -1:
            // Unknown property: skip its name and value.
            reader.skipName();
            reader.skipValue();
            break;
         case 0:
            // A decoded null fails at once with an unexpected-null error, so a null email never
            // reaches the missing-property check below. A repeated key keeps the last value.
            email = this.emailAdapter.fromJson(reader);
            if (email == null) {
               JsonDataException exception = Util.unexpectedNull("email", "email", reader);
               Intrinsics.checkNotNullExpressionValue(exception, "unexpectedNull(...)");
               throw exception;
            }
            break;
         }
      }

      reader.endObject();
      // Reached with email null only when the key never appeared, since a present null has already
      // thrown. For example, {"other":1} is skipped entirely and ends here.
      if (email == null) {
         JsonDataException exception = Util.missingProperty("email", "email", reader);
         Intrinsics.checkNotNullExpressionValue(exception, "missingProperty(...)");
         throw exception;
      } else {
         return new Contact_LookupByEmail.Params(email);
      }
   }

   @Override
   public void toJson(JsonWriter writer, Contact_LookupByEmail.Params value_) throws IOException {
      Intrinsics.checkNotNullParameter(writer, "writer");
      if (value_ == null) {
         throw new NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.");
      } else {
         writer.beginObject();
         writer.name("email");
         this.emailAdapter.toJson(writer, value_.getEmail());
         writer.endObject();
      }
   }

   @Override
   public String toString() {
      // Capacity 50: 20 for "GeneratedJsonAdapter", 28 for "Contact_LookupByEmail.Params" and 2
      // for the parentheses.
      StringBuilder builder = new StringBuilder(50);
      String prefix = "GeneratedJsonAdapter";
      String open = "(";
      String typeName = "Contact_LookupByEmail.Params";
      String close = ")";
      String result = builder.append(prefix).append(open).append(typeName).append(close).toString();
      Intrinsics.checkNotNullExpressionValue(result, "StringBuilder(capacity).\u2026builderAction).toString()");
      return result;
   }
}
