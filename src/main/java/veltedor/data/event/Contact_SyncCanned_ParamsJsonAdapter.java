/*
 * Converts Contact_SyncCanned.Params to and from a JSON object with two optional keys,
 * "sync_cursor" and "limit". A String adapter and a boxed Long adapter are taken from Moshi once
 * in the constructor. fromJson performs no presence or null checks, so any well-formed object,
 * including {}, produces a Params value.
 */
package veltedor.data.event;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;

import java.io.IOException;

import kotlin.collections.SetsKt;
import kotlin.jvm.internal.Intrinsics;

public final class Contact_SyncCanned_ParamsJsonAdapter extends JsonAdapter<Contact_SyncCanned.Params> {
   private final JsonReader.Options options;
   private final JsonAdapter<String> syncCursorAdapter;
   private final JsonAdapter<Long> limitAdapter;

   public Contact_SyncCanned_ParamsJsonAdapter(Moshi moshi) {
      super();
      Intrinsics.checkNotNullParameter(moshi, "moshi");
      // sync_cursor is case 0 and limit is case 1; the switch relies on this order.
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
   public Contact_SyncCanned.Params fromJson(JsonReader reader) throws IOException {
      Intrinsics.checkNotNullParameter(reader, "reader");
      reader.beginObject();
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
            // A null or absent cursor leaves syncCursor null, and a repeated key keeps the last
            // value.
            syncCursor = this.syncCursorAdapter.fromJson(reader);
            break;
         case 1:
            limit = this.limitAdapter.fromJson(reader);
            break;
         }
      }

      reader.endObject();
      // For example, {} gives Params(null, null) and {"limit":20} gives Params(null, 20).
      return new Contact_SyncCanned.Params(syncCursor, limit);
   }

   @Override
   public void toJson(JsonWriter writer, Contact_SyncCanned.Params value_) throws IOException {
      Intrinsics.checkNotNullParameter(writer, "writer");
      if (value_ == null) {
         throw new NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.");
      } else {
         // Both keys are named on every write, null or not; how a null appears is up to the
         // adapters and the writer.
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
      // Capacity 47: 20 for "GeneratedJsonAdapter", 25 for "Contact_SyncCanned.Params" and 2 for
      // the parentheses.
      StringBuilder builder = new StringBuilder(47);
      String prefix = "GeneratedJsonAdapter";
      String open = "(";
      String typeName = "Contact_SyncCanned.Params";
      String close = ")";
      String result = builder.append(prefix).append(open).append(typeName).append(close).toString();
      Intrinsics.checkNotNullExpressionValue(result, "StringBuilder(capacity).\u2026builderAction).toString()");
      return result;
   }
}
