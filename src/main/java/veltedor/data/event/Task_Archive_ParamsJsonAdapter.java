/*
 * Converts Task_Archive.Params to and from a JSON object whose only property, message_id, is a
 * required string, using Moshi. The name table and String adapter are built once and reused by
 * fromJson and toJson. Extra keys are skipped; a null or absent message_id raises a
 * JsonDataException.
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

public final class Task_Archive_ParamsJsonAdapter extends JsonAdapter<Task_Archive.Params> {
   /**
    * One-entry name table, so selectName yields 0 for message_id and -1 for anything else.
    */
   private final JsonReader.Options options;
   private final JsonAdapter<String> stringAdapter;

   public Task_Archive_ParamsJsonAdapter(Moshi moshi) {
      Intrinsics.checkNotNullParameter(moshi, "moshi");
      JsonReader.Options names = JsonReader.Options.of("message_id");
      Intrinsics.checkNotNullExpressionValue(names, "of(...)");
      this.options = names;
      JsonAdapter adapter = moshi.adapter(String.class, SetsKt.emptySet(), "message_id");
      Intrinsics.checkNotNullExpressionValue(adapter, "adapter(...)");
      this.stringAdapter = adapter;
   }

   @Override
   public Task_Archive.Params fromJson(JsonReader reader) throws IOException {
      Intrinsics.checkNotNullParameter(reader, "reader");
      reader.beginObject();
      String message_id_ = null;

      while(reader.hasNext()) {
         // Every key in the object passes through here; only message_id is kept.
         switch (reader.selectName(this.options)) {
            case -1:
               // Unknown property: skip its name and value.
               reader.skipName();
               reader.skipValue();
               break;
            case 0:
               // If message_id appears more than once, the last value wins; a JSON null is
               // rejected at once.
               message_id_ = this.stringAdapter.fromJson(reader);
               if (message_id_ == null) {
                  JsonDataException exception = Util.unexpectedNull("message_id", "message_id", reader);
                  Intrinsics.checkNotNullExpressionValue(exception, "unexpectedNull(...)");
                  throw exception;
               }
         }
      }

      // The whole object is consumed before the missing-property check, so message_id may appear
      // after unknown keys.
      reader.endObject();
      Task_Archive.Params result;
      // Reached null only when the key never appeared, since an explicit null already threw.
      if (message_id_ == null) {
         JsonDataException exception = Util.missingProperty("message_id", "message_id", reader);
         Intrinsics.checkNotNullExpressionValue(exception, "missingProperty(...)");
         throw exception;
      } else {
         result = new Task_Archive.Params(message_id_);
      }

      return result;
   }

   @Override
   public void toJson(JsonWriter writer, Task_Archive.Params value_) throws IOException {
      Intrinsics.checkNotNullParameter(writer, "writer");
      // A null Params throws; callers must wrap with nullSafe() to write null.
      if (value_ == null) {
         throw new NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.");
      } else {
         writer.beginObject();
         writer.name("message_id");
         this.stringAdapter.toJson(writer, value_.getMessage_id());
         writer.endObject();
      }
   }

   @Override
   public String toString() {
      // 41 = 21 for the prefix + 19 for the type name + 1 for the parenthesis.
      StringBuilder builder = new StringBuilder(41);
      builder.append("GeneratedJsonAdapter(").append("Task_Archive.Params").append(')');
      String text = builder.toString();
      Intrinsics.checkNotNullExpressionValue(text, "StringBuilder(capacity).\u2026builderAction).toString()");
      return text;
   }
}
