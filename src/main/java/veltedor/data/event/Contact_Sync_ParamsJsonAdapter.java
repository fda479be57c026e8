/*
 * Translates Contact_Sync.Params to and from a JSON object with the optional keys "sync_cursor"
 * and "limit". The constructor resolves a String and a boxed Long adapter once, and both read and
 * write use them. Reading imposes no required fields, so missing or null values become null
 * constructor arguments. Writing names both keys in a fixed order.
 */
package veltedor.data.event;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;

import java.io.IOException;

import kotlin.collections.SetsKt;
import kotlin.jvm.internal.Intrinsics;

public final class Contact_Sync_ParamsJsonAdapter extends JsonAdapter<Contact_Sync.Params> {
   private final JsonReader.Options options;
   private final JsonAdapter<String> syncCursorAdapter;
   private final JsonAdapter<Long> limitAdapter;

   public Contact_Sync_ParamsJsonAdapter(Moshi moshi) {
      super();
      Intrinsics.checkNotNullParameter(moshi, "moshi");
      // selectName returns 0 for sync_cursor and 1 for limit; reordering this list would need the
      // switch renumbered.
      JsonReader.Options readerOptions = JsonReader.Options.of("sync_cursor", "limit");
      Intrinsics.checkNotNullExpressionValue(readerOptions, "of(...)");
      this.options = readerOptions;
      JsonAdapter adapter = moshi.adapter(String.class, SetsKt.emptySet(), "sync_cursor");
      Intrinsics.checkNotNullExpressionValue(adapter, "adapter(...)");
      this.syncCursorAdapter = adapter;
      adapter = moshi.adapter(Long.class, SetsKt.emptySet(), "limit");
      Intrinsics.checkNotNullExpressionValue(adapter, "adapter(...)");
      this.limitAdapter = adapter;
   }

   @Override
   public Contact_Sync.Params fromJson(JsonReader reader) throws IOException {
      Intrinsics.checkNotNullParameter(reader, "reader");
      reader.beginObject();
      // Declared limit first, but the constructor below still receives the cursor, then the limit,
      // so declaration order has no effect.
      Long limit = null;
      String syncCursor = null;

      while (reader.hasNext()) {
         switch(reader.selectName(this.options)) {
         case -1:
            // Unknown property: skip its name and value.
            reader.skipName();
            reader.skipValue();
            break;
         case 0:
            syncCursor = this.syncCursorAdapter.fromJson(reader);
            break;
         case 1:
            // A decoded number such as 50 is kept as is; a JSON null leaves limit null.
            limit = this.limitAdapter.fromJson(reader);
            break;
         }
      }

      reader.endObject();
      // For example, {"sync_cursor":"c"} gives Params("c", null) and {} gives Params(null, null).
      return new Contact_Sync.Params(syncCursor, limit);
   }

   @Override
   public void toJson(JsonWriter writer, Contact_Sync.Params value_) throws IOException {
      Intrinsics.checkNotNullParameter(writer, "writer");
      if (value_ == null) {
         throw new NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.");
      } else {
         writer.beginObject();
         writer.name("sync_cursor");
         this.syncCursorAdapter.toJson(writer, value_.getSync_cursor());
         writer.name("limit");
         this.limitAdapter.toJson(writer, value_.getLimit());
         writer.endObject();
      }
   }

   @Override
   public String toString() {
      // Capacity 41: 20 for "GeneratedJsonAdapter", 19 for "Contact_Sync.Params" and 2 for the
      // parentheses.
      StringBuilder builder = new StringBuilder(41);
      String prefix = "GeneratedJsonAdapter";
      String open = "(";
      String typeName = "Contact_Sync.Params";
      String close = ")";
      String result = builder.append(prefix).append(open).append(typeName).append(close).toString();
      Intrinsics.checkNotNullExpressionValue(result, "StringBuilder(capacity).\u2026builderAction).toString()");
      return result;
   }
}
