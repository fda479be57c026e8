/*
 * Maps Contact_SyncActivity.Params to and from a JSON object whose one required key,
 * "account_ids", holds an array of strings. The constructor builds a List<String> adapter from
 * Moshi once, and both directions go through it. This class checks only that the list itself is
 * present and non-null. Any checking of individual elements is left to that list adapter.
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
import java.util.List;

import kotlin.collections.SetsKt;
import kotlin.jvm.internal.Intrinsics;

public final class Contact_SyncActivity_ParamsJsonAdapter extends JsonAdapter<Contact_SyncActivity.Params> {
   private final JsonAdapter<List<String>> accountIdsAdapter;
   private final JsonReader.Options options;

   public Contact_SyncActivity_ParamsJsonAdapter(Moshi moshi) {
      super();
      Intrinsics.checkNotNullParameter(moshi, "moshi");
      // A single entry, so "account_ids" is case 0 and every other key is -1.
      JsonReader.Options readerOptions = JsonReader.Options.of("account_ids");
      Intrinsics.checkNotNullExpressionValue(readerOptions, "of(...)");
      this.options = readerOptions;
      // Types.newParameterizedType builds the List<String> type, so Moshi is asked for a
      // list-of-strings adapter rather than one for raw List.
      JsonAdapter adapter = moshi.adapter(Types.newParameterizedType(List.class, String.class), SetsKt.emptySet(), "account_ids");
      Intrinsics.checkNotNullExpressionValue(adapter, "adapter(...)");
      this.accountIdsAdapter = adapter;
   }

   @Override
   public Contact_SyncActivity.Params fromJson(JsonReader reader) throws IOException {
      Intrinsics.checkNotNullParameter(reader, "reader");
      reader.beginObject();
      List<String> accountIds = null;

      while (reader.hasNext()) {
         switch(reader.selectName(this.options)) {
         case -1:
            // Unknown property: skip its name and value.
            reader.skipName();
            reader.skipValue();
            break;
         case 0:
            // [] is accepted as an empty list, and a repeated key keeps the last array read.
            accountIds = this.accountIdsAdapter.fromJson(reader);
            if (accountIds == null) {
               JsonDataException exception = Util.unexpectedNull("account_ids", "account_ids", reader);
               Intrinsics.checkNotNullExpressionValue(exception, "unexpectedNull(...)");
               throw exception;
            }
            break;
         }
      }

      reader.endObject();
      // For example, {"ids":["a"]} skips the unknown key, leaves accountIds null and throws here.
      if (accountIds == null) {
         JsonDataException exception = Util.missingProperty("account_ids", "account_ids", reader);
         Intrinsics.checkNotNullExpressionValue(exception, "missingProperty(...)");
         throw exception;
      } else {
         return new Contact_SyncActivity.Params(accountIds);
      }
   }

   @Override
   public void toJson(JsonWriter writer, Contact_SyncActivity.Params value_) throws IOException {
      Intrinsics.checkNotNullParameter(writer, "writer");
      if (value_ == null) {
         throw new NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.");
      } else {
         writer.beginObject();
         writer.name("account_ids");
         this.accountIdsAdapter.toJson(writer, value_.getAccount_ids());
         writer.endObject();
      }
   }

   @Override
   public String toString() {
      // Capacity 49: 20 for "GeneratedJsonAdapter", 27 for "Contact_SyncActivity.Params" and 2 for
      // the parentheses.
      StringBuilder builder = new StringBuilder(49);
      String prefix = "GeneratedJsonAdapter";
      String open = "(";
      String typeName = "Contact_SyncActivity.Params";
      String close = ")";
      String result = builder.append(prefix).append(open).append(typeName).append(close).toString();
      Intrinsics.checkNotNullExpressionValue(result, "StringBuilder(capacity).\u2026builderAction).toString()");
      return result;
   }
}
