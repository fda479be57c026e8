/*
 * Reads and writes Task_SetPosition.Params as a JSON object with required strings message_id and
 * section_id and an optional string prev_message_id. The constructor gets two String adapters by
 * identical requests; fromJson rejects a null from the first and keeps a null from the second.
 * After skipping unknown keys and closing the object, fromJson checks the two ids and builds
 * Params, passing null for prev_message_id when it is absent or JSON null.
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

public final class Task_SetPosition_ParamsJsonAdapter extends JsonAdapter<Task_SetPosition.Params> {
   /**
    * Order sets the selectName indices: 0 message_id, 1 section_id, 2 prev_message_id.
    */
   private final JsonReader.Options options;
   private final JsonAdapter<String> stringAdapter;
   private final JsonAdapter<String> nullableStringAdapter;

   public Task_SetPosition_ParamsJsonAdapter(Moshi moshi) {
      Intrinsics.checkNotNullParameter(moshi, "moshi");
      JsonReader.Options names = JsonReader.Options.of("message_id", "section_id", "prev_message_id");
      Intrinsics.checkNotNullExpressionValue(names, "of(...)");
      this.options = names;
      JsonAdapter adapter = moshi.adapter(String.class, SetsKt.emptySet(), "message_id");
      Intrinsics.checkNotNullExpressionValue(adapter, "adapter(...)");
      this.stringAdapter = adapter;
      // Same request as stringAdapter; kept apart to mark the property whose null is accepted.
      JsonAdapter nullableAdapter = moshi.adapter(String.class, SetsKt.emptySet(), "prev_message_id");
      Intrinsics.checkNotNullExpressionValue(nullableAdapter, "adapter(...)");
      this.nullableStringAdapter = nullableAdapter;
   }

   @Override
   public Task_SetPosition.Params fromJson(JsonReader reader) throws IOException {
      Intrinsics.checkNotNullParameter(reader, "reader");
      reader.beginObject();
      String message_id_ = null;
      String section_id_ = null;
      String prev_message_id_ = null;

      while(reader.hasNext()) {
         // Keys may come in any order; -1 marks one not in options.
         switch (reader.selectName(this.options)) {
            case -1:
               // Unknown property: skip its name and value.
               reader.skipName();
               reader.skipValue();
               break;
            case 0:
               // A repeated key overwrites the earlier value; an explicit JSON null fails
               // immediately.
               message_id_ = this.stringAdapter.fromJson(reader);
               if (message_id_ == null) {
                  JsonDataException exception = Util.unexpectedNull("message_id", "message_id", reader);
                  Intrinsics.checkNotNullExpressionValue(exception, "unexpectedNull(...)");
                  throw exception;
               }
               break;
            case 1:
               // section_id follows the same rule: present-but-null is an error, not a missing
               // value.
               section_id_ = this.stringAdapter.fromJson(reader);
               if (section_id_ == null) {
                  JsonDataException exception = Util.unexpectedNull("section_id", "section_id", reader);
                  Intrinsics.checkNotNullExpressionValue(exception, "unexpectedNull(...)");
                  throw exception;
               }
               break;
            case 2:
               // Without a null check, absent and JSON null both leave prev_message_id null.
               prev_message_id_ = this.nullableStringAdapter.fromJson(reader);
         }
      }

      // Validation runs after the closing brace, when every key has been seen.
      reader.endObject();
      Task_SetPosition.Params result;
      // Only the ids are required, message_id checked first: an empty object reports message_id,
      // while {"message_id":"m"} reports section_id.
      if (message_id_ == null) {
         JsonDataException exception = Util.missingProperty("message_id", "message_id", reader);
         Intrinsics.checkNotNullExpressionValue(exception, "missingProperty(...)");
         throw exception;
      } else if (section_id_ == null) {
         JsonDataException exception = Util.missingProperty("section_id", "section_id", reader);
         Intrinsics.checkNotNullExpressionValue(exception, "missingProperty(...)");
         throw exception;
      } else {
         result = new Task_SetPosition.Params(message_id_, section_id_, prev_message_id_);
      }

      return result;
   }

   @Override
   public void toJson(JsonWriter writer, Task_SetPosition.Params value_) throws IOException {
      Intrinsics.checkNotNullParameter(writer, "writer");
      // Null input throws; nullSafe() is required to write a null Params.
      if (value_ == null) {
         throw new NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.");
      } else {
         writer.beginObject();
         writer.name("message_id");
         this.stringAdapter.toJson(writer, value_.getMessage_id());
         writer.name("section_id");
         this.stringAdapter.toJson(writer, value_.getSection_id());
         writer.name("prev_message_id");
         // A null prev_message_id is written as JSON null, and the writer's serializeNulls setting
         // decides whether the key stays.
         this.nullableStringAdapter.toJson(writer, value_.getPrev_message_id());
         writer.endObject();
      }
   }

   @Override
   public String toString() {
      // 45 = 21 for the prefix + 23 for the type name + 1 for the parenthesis.
      StringBuilder builder = new StringBuilder(45);
      builder.append("GeneratedJsonAdapter(").append("Task_SetPosition.Params").append(')');
      String text = builder.toString();
      Intrinsics.checkNotNullExpressionValue(text, "StringBuilder(capacity).\u2026builderAction).toString()");
      return text;
   }
}
