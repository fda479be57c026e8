/*
 * Converts Section_Task_SetPosition.Params to and from JSON, where conversation_id and section_id
 * are required strings and prev_section_id is an optional string. The constructor obtains two
 * String adapters with identical requests; they differ only in how fromJson treats a null result,
 * with nulls rejected for the ids and kept for prev_section_id. Parsing skips unknown keys and
 * builds Params after the object closes, passing null for prev_section_id when it is absent or
 * JSON null.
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

public final class Section_Task_SetPosition_ParamsJsonAdapter extends JsonAdapter<Section_Task_SetPosition.Params> {
   /**
    * selectName indices follow this order: 0 conversation_id, 1 section_id, 2 prev_section_id.
    */
   private final JsonReader.Options options;
   private final JsonAdapter<String> stringAdapter;
   private final JsonAdapter<String> nullableStringAdapter;

   public Section_Task_SetPosition_ParamsJsonAdapter(Moshi moshi) {
      Intrinsics.checkNotNullParameter(moshi, "moshi");
      JsonReader.Options names = JsonReader.Options.of("conversation_id", "section_id", "prev_section_id");
      Intrinsics.checkNotNullExpressionValue(names, "of(...)");
      this.options = names;
      JsonAdapter adapter = moshi.adapter(String.class, SetsKt.emptySet(), "conversation_id");
      Intrinsics.checkNotNullExpressionValue(adapter, "adapter(...)");
      this.stringAdapter = adapter;
      // Requested exactly like stringAdapter; it is kept separate only to mark the property whose
      // null is allowed.
      JsonAdapter nullableAdapter = moshi.adapter(String.class, SetsKt.emptySet(), "prev_section_id");
      Intrinsics.checkNotNullExpressionValue(nullableAdapter, "adapter(...)");
      this.nullableStringAdapter = nullableAdapter;
   }

   @Override
   public Section_Task_SetPosition.Params fromJson(JsonReader reader) throws IOException {
      Intrinsics.checkNotNullParameter(reader, "reader");
      reader.beginObject();
      String conversation_id_ = null;
      String section_id_ = null;
      String prev_section_id_ = null;

      while(reader.hasNext()) {
         // -1 marks a key outside options; known keys may come in any order.
         switch (reader.selectName(this.options)) {
            case -1:
               // Unknown property: skip its name and value.
               reader.skipName();
               reader.skipValue();
               break;
            case 0:
               // A duplicate key overwrites the earlier value; a JSON null fails at once.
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
               // No null check: an explicit JSON null and an absent key both leave prev_section_id
               // null.
               prev_section_id_ = this.nullableStringAdapter.fromJson(reader);
         }
      }

      // The missing-property checks come after the object is closed so that keys in any position
      // are seen first.
      reader.endObject();
      Section_Task_SetPosition.Params result;
      // Only the two ids are checked here; prev_section_id may stay null. With both ids absent,
      // conversation_id is reported.
      if (conversation_id_ == null) {
         JsonDataException exception = Util.missingProperty("conversation_id", "conversation_id", reader);
         Intrinsics.checkNotNullExpressionValue(exception, "missingProperty(...)");
         throw exception;
      } else if (section_id_ == null) {
         JsonDataException exception = Util.missingProperty("section_id", "section_id", reader);
         Intrinsics.checkNotNullExpressionValue(exception, "missingProperty(...)");
         throw exception;
      } else {
         result = new Section_Task_SetPosition.Params(conversation_id_, section_id_, prev_section_id_);
      }

      return result;
   }

   @Override
   public void toJson(JsonWriter writer, Section_Task_SetPosition.Params value_) throws IOException {
      Intrinsics.checkNotNullParameter(writer, "writer");
      // A null Params throws; wrap with nullSafe() to write null.
      if (value_ == null) {
         throw new NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.");
      } else {
         writer.beginObject();
         writer.name("conversation_id");
         this.stringAdapter.toJson(writer, value_.getConversation_id());
         writer.name("section_id");
         this.stringAdapter.toJson(writer, value_.getSection_id());
         writer.name("prev_section_id");
         // A null prev_section_id goes to the writer as a JSON null, and the writer's
         // serializeNulls setting decides whether the key is kept.
         this.nullableStringAdapter.toJson(writer, value_.getPrev_section_id());
         writer.endObject();
      }
   }

   @Override
   public String toString() {
      // 53 = 21 for the prefix + 31 for the type name + 1 for the parenthesis.
      StringBuilder builder = new StringBuilder(53);
      builder.append("GeneratedJsonAdapter(").append("Section_Task_SetPosition.Params").append(')');
      String text = builder.toString();
      Intrinsics.checkNotNullExpressionValue(text, "StringBuilder(capacity).\u2026builderAction).toString()");
      return text;
   }
}
