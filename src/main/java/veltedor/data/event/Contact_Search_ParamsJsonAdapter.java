/*
 * Translates Contact_Search.Params to and from a JSON object with keys "search_str", "sync_cursor"
 * and "limit". Each key gets its own adapter, resolved once from Moshi: two for String and one for
 * the boxed Long. On read, only search_str must be present and non-null. The cursor and limit may
 * be absent or null and reach the constructor as null. On write, all three keys are named in the
 * same fixed order.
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

public final class Contact_Search_ParamsJsonAdapter extends JsonAdapter<Contact_Search.Params> {
   private final JsonReader.Options options;
   private final JsonAdapter<String> searchStrAdapter;
   private final JsonAdapter<String> syncCursorAdapter;
   /**
    * A boxed Long, so a missing or null limit is represented as null rather than as a default
    * number.
    */
   private final JsonAdapter<Long> limitAdapter;

   public Contact_Search_ParamsJsonAdapter(Moshi moshi) {
      super();
      Intrinsics.checkNotNullParameter(moshi, "moshi");
      // Index order maps search_str to case 0, sync_cursor to case 1 and limit to case 2.
      JsonReader.Options readerOptions = JsonReader.Options.of("search_str", "sync_cursor", "limit");
      Intrinsics.checkNotNullExpressionValue(readerOptions, "of(...)");
      this.options = readerOptions;
      JsonAdapter adapter = moshi.adapter(String.class, SetsKt.emptySet(), "search_str");
      Intrinsics.checkNotNullExpressionValue(adapter, "adapter(...)");
      this.searchStrAdapter = adapter;
      adapter = moshi.adapter(String.class, SetsKt.emptySet(), "sync_cursor");
      Intrinsics.checkNotNullExpressionValue(adapter, "adapter(...)");
      this.syncCursorAdapter = adapter;
      adapter = moshi.adapter(Long.class, SetsKt.emptySet(), "limit");
      Intrinsics.checkNotNullExpressionValue(adapter, "adapter(...)");
      this.limitAdapter = adapter;
   }

   @Override
   public Contact_Search.Params fromJson(JsonReader reader) throws IOException {
      Intrinsics.checkNotNullParameter(reader, "reader");
      reader.beginObject();
      String searchStr = null;
      String syncCursor = null;
      Long limit = null;

      while (reader.hasNext()) {
         switch(reader.selectName(this.options)) {
         case -1:
            // Unknown property: skip its name and value.
            reader.skipName();
            reader.skipValue();
            break;
         case 0:
            searchStr = this.searchStrAdapter.fromJson(reader);
            // A present-but-null search_str fails immediately. The absent case is caught
            // separately after endObject.
            if (searchStr == null) {
               JsonDataException exception = Util.unexpectedNull("search_str", "search_str", reader);
               Intrinsics.checkNotNullExpressionValue(exception, "unexpectedNull(...)");
               throw exception;
            }
            break;
         case 1:
            syncCursor = this.syncCursorAdapter.fromJson(reader);
            break;
         case 2:
            // Whatever number the Long adapter decodes, for example 0 or 250, is stored unchanged.
            // A JSON null leaves limit null.
            limit = this.limitAdapter.fromJson(reader);
            break;
         }
      }

      reader.endObject();
      // For example, {"sync_cursor":"c","limit":10} never sets searchStr and throws here, while
      // {"search_str":"abc"} yields Params("abc", null, null).
      if (searchStr == null) {
         JsonDataException exception = Util.missingProperty("search_str", "search_str", reader);
         Intrinsics.checkNotNullExpressionValue(exception, "missingProperty(...)");
         throw exception;
      } else {
         return new Contact_Search.Params(searchStr, syncCursor, limit);
      }
   }

   @Override
   public void toJson(JsonWriter writer, Contact_Search.Params value_) throws IOException {
      Intrinsics.checkNotNullParameter(writer, "writer");
      if (value_ == null) {
         throw new NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.");
      } else {
         writer.beginObject();
         writer.name("search_str");
         this.searchStrAdapter.toJson(writer, value_.getSearch_str());
         writer.name("sync_cursor");
         // Cursor and limit are handed to their adapters even when null, so how a null appears in
         // the output rests with those adapters and the writer.
         this.syncCursorAdapter.toJson(writer, value_.getSync_cursor());
         writer.name("limit");
         this.limitAdapter.toJson(writer, value_.getLimit());
         writer.endObject();
      }
   }

   @Override
   public String toString() {
      // Capacity 43: 20 for "GeneratedJsonAdapter", 21 for "Contact_Search.Params" and 2 for the
      // parentheses.
      StringBuilder builder = new StringBuilder(43);
      String prefix = "GeneratedJsonAdapter";
      String open = "(";
      String typeName = "Contact_Search.Params";
      String close = ")";
      String result = builder.append(prefix).append(open).append(typeName).append(close).toString();
      Intrinsics.checkNotNullExpressionValue(result, "StringBuilder(capacity).\u2026builderAction).toString()");
      return result;
   }
}
