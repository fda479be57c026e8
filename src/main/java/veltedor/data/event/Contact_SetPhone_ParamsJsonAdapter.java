/*
 * Maps Contact_SetPhone.Params to and from a JSON object whose two string keys, "account_id" and
 * "phone_nr", are both required. The constructor fetches a single String adapter, and both fields
 * use it. On read, a null value throws when it is decoded. Once the object ends, an absent key
 * throws, with account_id checked before phone_nr. On write, both keys are named in that same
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

public final class Contact_SetPhone_ParamsJsonAdapter extends JsonAdapter<Contact_SetPhone.Params> {
   private final JsonReader.Options options;
   private final JsonAdapter<String> stringAdapter;

   public Contact_SetPhone_ParamsJsonAdapter(Moshi moshi) {
      super();
      Intrinsics.checkNotNullParameter(moshi, "moshi");
      // selectName maps account_id to 0 and phone_nr to 1, matching the switch cases below.
      JsonReader.Options readerOptions = JsonReader.Options.of("account_id", "phone_nr");
      Intrinsics.checkNotNullExpressionValue(readerOptions, "of(...)");
      this.options = readerOptions;
      JsonAdapter adapter = moshi.adapter(String.class, SetsKt.emptySet(), "account_id");
      Intrinsics.checkNotNullExpressionValue(adapter, "adapter(...)");
      // Requested under the field name "account_id" but used for phone_nr as well, since both are
      // plain strings with no qualifiers.
      this.stringAdapter = adapter;
   }

   @Override
   public Contact_SetPhone.Params fromJson(JsonReader reader) throws IOException {
      Intrinsics.checkNotNullParameter(reader, "reader");
      reader.beginObject();
      String accountId = null;
      String phoneNr = null;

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
            // A separate null check gives phone_nr its own error naming that property rather than
            // the account id.
            phoneNr = this.stringAdapter.fromJson(reader);
            if (phoneNr == null) {
               JsonDataException exception = Util.unexpectedNull("phone_nr", "phone_nr", reader);
               Intrinsics.checkNotNullExpressionValue(exception, "unexpectedNull(...)");
               throw exception;
            }
            break;
         }
      }

      reader.endObject();
      // If both keys are absent, only account_id is reported. For example, {"phone_nr":"5"} throws
      // here, while {"account_id":"7"} passes this test and fails on phone_nr next.
      if (accountId == null) {
         JsonDataException exception = Util.missingProperty("account_id", "account_id", reader);
         Intrinsics.checkNotNullExpressionValue(exception, "missingProperty(...)");
         throw exception;
      } else if (phoneNr == null) {
         JsonDataException exception = Util.missingProperty("phone_nr", "phone_nr", reader);
         Intrinsics.checkNotNullExpressionValue(exception, "missingProperty(...)");
         throw exception;
      } else {
         return new Contact_SetPhone.Params(accountId, phoneNr);
      }
   }

   @Override
   public void toJson(JsonWriter writer, Contact_SetPhone.Params value_) throws IOException {
      Intrinsics.checkNotNullParameter(writer, "writer");
      if (value_ == null) {
         throw new NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.");
      } else {
         // Always written account_id first, then phone_nr, independent of input key order.
         writer.beginObject();
         writer.name("account_id");
         this.stringAdapter.toJson(writer, value_.getAccount_id());
         writer.name("phone_nr");
         this.stringAdapter.toJson(writer, value_.getPhone_nr());
         writer.endObject();
      }
   }

   @Override
   public String toString() {
      // Capacity 45: 20 for "GeneratedJsonAdapter", 23 for "Contact_SetPhone.Params" and 2 for the
      // parentheses.
      StringBuilder builder = new StringBuilder(45);
      String prefix = "GeneratedJsonAdapter";
      String open = "(";
      String typeName = "Contact_SetPhone.Params";
      String close = ")";
      String result = builder.append(prefix).append(open).append(typeName).append(close).toString();
      Intrinsics.checkNotNullExpressionValue(result, "StringBuilder(capacity).\u2026builderAction).toString()");
      return result;
   }
}
