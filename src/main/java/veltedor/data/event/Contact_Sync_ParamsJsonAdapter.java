package veltedor.data.event;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;

import java.io.IOException;

import kotlin.collections.SetsKt;
import kotlin.jvm.internal.Intrinsics;

/**
 * Converts Contact_Sync.Params. Its two optional fields, "sync_cursor" and "limit", match those of
 * the canned variant.
 */
public final class Contact_Sync_ParamsJsonAdapter extends JsonAdapter<Contact_Sync.Params> {
   private final JsonReader.Options options;
   private final JsonAdapter<String> syncCursorAdapter;
   private final JsonAdapter<Long> limitAdapter;

   public Contact_Sync_ParamsJsonAdapter(Moshi moshi) {
      super();
      Intrinsics.f(moshi, "moshi");
      JsonReader.Options readerOptions = JsonReader.Options.of("sync_cursor", "limit");
      Intrinsics.e(readerOptions, "of(...)");
      this.options = readerOptions;
      JsonAdapter adapter = moshi.adapter(String.class, SetsKt.b(), "sync_cursor");
      Intrinsics.e(adapter, "adapter(...)");
      this.syncCursorAdapter = adapter;
      adapter = moshi.adapter(Long.class, SetsKt.b(), "limit");
      Intrinsics.e(adapter, "adapter(...)");
      this.limitAdapter = adapter;
   }

   @Override
   public Contact_Sync.Params fromJson(JsonReader reader) throws IOException {
      Intrinsics.f(reader, "reader");
      reader.d();
      // The locals are declared with limit first, but the constructor still takes syncCursor
      // first.
      Long limit = null;
      String syncCursor = null;

      while (reader.x()) {
         switch(reader.p0(this.options)) {
         case -1:
            // Unknown property: skip its name and value.
            reader.v0();
            reader.w0();
            break;
         case 0:
            // Null is allowed for both fields. If a key is repeated, the later value overwrites
            // the earlier one.
            syncCursor = this.syncCursorAdapter.fromJson(reader);
            break;
         case 1:
            limit = this.limitAdapter.fromJson(reader);
            break;
         }
      }

      // An empty object or one made only of unknown keys yields Params(null, null).
      reader.n();
      return new Contact_Sync.Params(syncCursor, limit);
   }

   @Override
   public void toJson(JsonWriter writer, Contact_Sync.Params value_) throws IOException {
      Intrinsics.f(writer, "writer");
      if (value_ == null) {
         throw new NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.");
      } else {
         writer.h();
         // Keys are written in a fixed order, with null values passed through to the writer.
         writer.I("sync_cursor");
         this.syncCursorAdapter.toJson(writer, value_.getSyncCursor());
         writer.I("limit");
         this.limitAdapter.toJson(writer, value_.getLimit());
         writer.D();
      }
   }

   @Override
   public String toString() {
      // 20 for "GeneratedJsonAdapter", plus 1, plus 19 for "Contact_Sync.Params", plus 1, gives
      // 41.
      StringBuilder builder = new StringBuilder(41);
      String prefix = "GeneratedJsonAdapter";
      String open = "(";
      String typeName = "Contact_Sync.Params";
      String close = ")";
      String result = builder.append(prefix).append(open).append(typeName).append(close).toString();
      Intrinsics.e(result, "StringBuilder(capacity).\u2026builderAction).toString()");
      return result;
   }
}
