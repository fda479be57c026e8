/*
 * Converts Contact_SetName.Params to and from a JSON object with two required string keys,
 * "account_id" and "name". One String adapter, looked up under the field name "account_id", serves
 * both keys on read and write. fromJson accepts the keys in any order and fails on a null value as
 * soon as it is read. After the object closes, it fails on whichever key is still missing.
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

public final class Contact_SetName_ParamsJsonAdapter extends JsonAdapter<Contact_SetName.Params> {
   private final JsonReader.Options options;
   private final JsonAdapter<String> stringAdapter;

   public Contact_SetName_ParamsJsonAdapter(Moshi moshi) {
      super();
      Intrinsics.checkNotNullParameter(moshi, "moshi");
      // account_id is index 0 and name is index 1 in selectName's results; the switch depends on
      // this order.
      JsonReader.Options readerOptions = JsonReader.Options.of("account_id", "name");
      Intrinsics.checkNotNullExpressionValue(readerOptions, "of(...)");
      this.options = readerOptions;
      JsonAdapter adapter = moshi.adapter(String.class, SetsKt.emptySet(), "account_id");
      Intrinsics.checkNotNullExpressionValue(adapter, "adapter(...)");
      // Shared by both fields because they have the same type and the same empty annotation set.
      this.stringAdapter = adapter;
   }

   @Override
   public Contact_SetName.Params fromJson(JsonReader reader) throws IOException {
      Intrinsics.checkNotNullParameter(reader, "reader");
      reader.beginObject();
      String accountId = null;
      String name = null;

      while (reader.hasNext()) {
         switch(reader.selectName(this.options)) {
         case -1:
            // Unknown property: skip its name and value.
            reader.skipName();
            reader.skipValue();
            break;
         case 0:
            accountId = this.stringAdapter.fromJson(reader);
            if (accountId == null) {
               JsonDataException exception = Util.unexpectedNull("account_id", "account_id", reader);
               Intrinsics.checkNotNullExpressionValue(exception, "unexpectedNull(...)");
               throw exception;
            }
            break;
         case 1:
            // Uses the same adapter as account_id but has its own null check, so the error names
            // "name" rather than the id.
            name = this.stringAdapter.fromJson(reader);
            if (name == null) {
               JsonDataException exception = Util.unexpectedNull("name", "name", reader);
               Intrinsics.checkNotNullExpressionValue(exception, "unexpectedNull(...)");
               throw exception;
            }
            break;
         }
      }

      reader.endObject();
      // account_id is tested first, so an empty object {} reports account_id as missing even
      // though name is missing too. {"account_id":"7"} reaches the next branch and reports name.
      if (accountId == null) {
         JsonDataException exception = Util.missingProperty("account_id", "account_id", reader);
         Intrinsics.checkNotNullExpressionValue(exception, "missingProperty(...)");
         throw exception;
      } else if (name == null) {
         JsonDataException exception = Util.missingProperty("name", "name", reader);
         Intrinsics.checkNotNullExpressionValue(exception, "missingProperty(...)");
         throw exception;
      } else {
         return new Contact_SetName.Params(accountId, name);
      }
   }

   @Override
   public void toJson(JsonWriter writer, Contact_SetName.Params value_) throws IOException {
      Intrinsics.checkNotNullParameter(writer, "writer");
      if (value_ == null) {
         throw new NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.");
      } else {
         // Written in the fixed order account_id then name, whatever order they were read in.
         writer.beginObject();
         writer.name("account_id");
         this.stringAdapter.toJson(writer, value_.getAccount_id());
         writer.name("name");
         this.stringAdapter.toJson(writer, value_.getName());
         writer.endObject();
      }
   }

   @Override
   public String toString() {
      // Capacity 44: 20 for "GeneratedJsonAdapter", 22 for "Contact_SetName.Params" and 2 for the
      // parentheses.
      StringBuilder builder = new StringBuilder(44);
      String prefix = "GeneratedJsonAdapter";
      String open = "(";
      String typeName = "Contact_SetName.Params";
      String close = ")";
      String result = builder.append(prefix).append(open).append(typeName).append(close).toString();
      Intrinsics.checkNotNullExpressionValue(result, "StringBuilder(capacity).\u2026builderAction).toString()");
      return result;
   }
}
