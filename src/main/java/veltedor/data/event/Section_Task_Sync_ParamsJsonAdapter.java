/*
 * Reads and writes Section_Task_Sync.Params as a JSON object with required strings conversation_id
 * and section_id, an optional string sync_cursor and an optional integer limit. Three adapters
 * built in the constructor serve every call: one String adapter for the ids, whose null results
 * fromJson rejects, and a second String adapter and a Long adapter whose null results are kept.
 * fromJson skips unknown keys, validates the ids after the object closes, and passes the optional
 * values as null when they are absent or JSON null.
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

public final class Section_Task_Sync_ParamsJsonAdapter extends JsonAdapter<Section_Task_Sync.Params> {
   /**
    * Name table whose order defines the switch cases: 0 conversation_id, 1 section_id, 2
    * sync_cursor, 3 limit.
    */
   private final JsonReader.Options options;
   private final JsonAdapter<String> stringAdapter;
   private final JsonAdapter<String> nullableStringAdapter;
   private final JsonAdapter<Long> nullableLongAdapter;

   public Section_Task_Sync_ParamsJsonAdapter(Moshi moshi) {
      Intrinsics.checkNotNullParameter(moshi, "moshi");
      JsonReader.Options names = JsonReader.Options.of("conversation_id", "section_id", "sync_cursor", "limit");
      Intrinsics.checkNotNullExpressionValue(names, "of(...)");
      this.options = names;
      JsonAdapter adapter = moshi.adapter(String.class, SetsKt.emptySet(), "conversation_id");
      Intrinsics.checkNotNullExpressionValue(adapter, "adapter(...)");
      this.stringAdapter = adapter;
      // Same request as stringAdapter; stored separately because its null result is accepted.
      JsonAdapter nullableAdapter = moshi.adapter(String.class, SetsKt.emptySet(), "sync_cursor");
      Intrinsics.checkNotNullExpressionValue(nullableAdapter, "adapter(...)");
      this.nullableStringAdapter = nullableAdapter;
      // The local is reused for the Long adapter; limit stays a boxed Long so that an absent value
      // can be represented as null.
      nullableAdapter = moshi.adapter(Long.class, SetsKt.emptySet(), "limit");
      Intrinsics.checkNotNullExpressionValue(nullableAdapter, "adapter(...)");
      this.nullableLongAdapter = nullableAdapter;
   }

   @Override
   public Section_Task_Sync.Params fromJson(JsonReader reader) throws IOException {
      Intrinsics.checkNotNullParameter(reader, "reader");
      reader.beginObject();
      String conversation_id_ = null;
      String section_id_ = null;
      String sync_cursor_ = null;
      Long limit_ = null;

      while(reader.hasNext()) {
         // -1 means an unknown key; otherwise the index selects which local receives the value.
         switch (reader.selectName(this.options)) {
            case -1:
               // Unknown property: skip its name and value.
               reader.skipName();
               reader.skipValue();
               break;
            case 0:
               // A duplicate key overwrites the earlier value; a JSON null for an id fails
               // immediately.
               conversation_id_ = this.stringAdapter.fromJson(reader);
               if (conversation_id_ == null) {
                  JsonDataException exception = Util.unexpectedNull("conversation_id", "conversation_id", reader);
                  Intrinsics.checkNotNullExpressionValue(exception, "unexpectedNull(...)");
                  throw exception;
               }
               break;
            case 1:
               section_id_ = this.stringAdapter.fromJson(reader);
               if (section_id_ == null) {
                  JsonDataException exception = Util.unexpectedNull("section_id", "section_id", reader);
                  Intrinsics.checkNotNullExpressionValue(exception, "unexpectedNull(...)");
                  throw exception;
               }
               break;
            case 2:
               // Absent and JSON null are indistinguishable afterwards: both leave sync_cursor
               // null.
               sync_cursor_ = this.nullableStringAdapter.fromJson(reader);
               break;
            case 3:
               // limit is decoded as a Long, and a JSON null leaves it null rather than zero.
               limit_ = this.nullableLongAdapter.fromJson(reader);
         }
      }

      // Required ids are validated only once the closing brace has been consumed.
      reader.endObject();
      Section_Task_Sync.Params result;
      // Only the ids are checked, conversation_id first; sync_cursor and limit pass through as
      // they are, null included.
      if (conversation_id_ == null) {
         JsonDataException exception = Util.missingProperty("conversation_id", "conversation_id", reader);
         Intrinsics.checkNotNullExpressionValue(exception, "missingProperty(...)");
         throw exception;
      } else if (section_id_ == null) {
         JsonDataException exception = Util.missingProperty("section_id", "section_id", reader);
         Intrinsics.checkNotNullExpressionValue(exception, "missingProperty(...)");
         throw exception;
      } else {
         result = new Section_Task_Sync.Params(conversation_id_, section_id_, sync_cursor_, limit_);
      }

      return result;
   }

   @Override
   public void toJson(JsonWriter writer, Section_Task_Sync.Params value_) throws IOException {
      Intrinsics.checkNotNullParameter(writer, "writer");
      // Null input is refused; nullSafe() is needed to write a null Params.
      if (value_ == null) {
         throw new NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.");
      } else {
         writer.beginObject();
         writer.name("conversation_id");
         this.stringAdapter.toJson(writer, value_.getConversation_id());
         writer.name("section_id");
         this.stringAdapter.toJson(writer, value_.getSection_id());
         writer.name("sync_cursor");
         // Both optional keys are always handed to the writer; null values go out as JSON null,
         // subject to the writer's serializeNulls setting.
         this.nullableStringAdapter.toJson(writer, value_.getSync_cursor());
         writer.name("limit");
         this.nullableLongAdapter.toJson(writer, value_.getLimit());
         writer.endObject();
      }
   }

   @Override
   public String toString() {
      // 46 = 21 for the prefix + 24 for the type name + 1 for the parenthesis.
      StringBuilder builder = new StringBuilder(46);
      builder.append("GeneratedJsonAdapter(").append("Section_Task_Sync.Params").append(')');
      String text = builder.toString();
      Intrinsics.checkNotNullExpressionValue(text, "StringBuilder(capacity).\u2026builderAction).toString()");
      return text;
   }
}
