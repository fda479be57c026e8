/*
 * Reads and writes Section_Task_Delete.Params as a JSON object with two required strings,
 * conversation_id and section_id, through Moshi. The name table and the one String adapter are set
 * up in the constructor and then shared by every fromJson and toJson call. Unknown keys are
 * skipped, while a null or missing id ends parsing with a JsonDataException.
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

public final class Section_Task_Delete_ParamsJsonAdapter extends JsonAdapter<Section_Task_Delete.Params> {
   /**
    * Order matters: selectName returns the position in this table, which the switch in fromJson
    * relies on.
    */
   private final JsonReader.Options options;
   private final JsonAdapter<String> stringAdapter;

   public Section_Task_Delete_ParamsJsonAdapter(Moshi moshi) {
      Intrinsics.checkNotNullParameter(moshi, "moshi");
      JsonReader.Options names = JsonReader.Options.of("conversation_id", "section_id");
      Intrinsics.checkNotNullExpressionValue(names, "of(...)");
      this.options = names;
      // The same String adapter decodes and encodes both ids.
      JsonAdapter adapter = moshi.adapter(String.class, SetsKt.emptySet(), "conversation_id");
      Intrinsics.checkNotNullExpressionValue(adapter, "adapter(...)");
      this.stringAdapter = adapter;
   }

   @Override
   public Section_Task_Delete.Params fromJson(JsonReader reader) throws IOException {
      Intrinsics.checkNotNullParameter(reader, "reader");
      reader.beginObject();
      String conversation_id_ = null;
      String section_id_ = null;

      while(reader.hasNext()) {
         // A result of -1 means the key is not in options; 0 and 1 map to the two ids.
         switch (reader.selectName(this.options)) {
            case -1:
               // Unknown property: skip its name and value.
               reader.skipName();
               reader.skipValue();
               break;
            case 0:
               // If a key appears twice, the later value replaces the earlier one.
               conversation_id_ = this.stringAdapter.fromJson(reader);
               // An explicit JSON null is rejected while reading, with the property name in the
               // error.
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
         }
      }

      // Validation waits until the closing brace has been read, so trailing unknown keys are still
      // skipped first.
      reader.endObject();
      Section_Task_Delete.Params result;
      // A key that never appeared leaves its local null; conversation_id is checked first, so it
      // is the one reported when both are missing.
      if (conversation_id_ == null) {
         JsonDataException exception = Util.missingProperty("conversation_id", "conversation_id", reader);
         Intrinsics.checkNotNullExpressionValue(exception, "missingProperty(...)");
         throw exception;
      } else if (section_id_ == null) {
         JsonDataException exception = Util.missingProperty("section_id", "section_id", reader);
         Intrinsics.checkNotNullExpressionValue(exception, "missingProperty(...)");
         throw exception;
      } else {
         result = new Section_Task_Delete.Params(conversation_id_, section_id_);
      }

      return result;
   }

   @Override
   public void toJson(JsonWriter writer, Section_Task_Delete.Params value_) throws IOException {
      Intrinsics.checkNotNullParameter(writer, "writer");
      // Null input is refused; wrapping the adapter with nullSafe() is the way to allow it.
      if (value_ == null) {
         throw new NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.");
      } else {
         writer.beginObject();
         // Output always holds both keys, in table order.
         writer.name("conversation_id");
         this.stringAdapter.toJson(writer, value_.getConversation_id());
         writer.name("section_id");
         this.stringAdapter.toJson(writer, value_.getSection_id());
         writer.endObject();
      }
   }

   @Override
   public String toString() {
      // 48 = 21 for the prefix + 26 for the type name + 1 for the closing parenthesis.
      StringBuilder builder = new StringBuilder(48);
      builder.append("GeneratedJsonAdapter(").append("Section_Task_Delete.Params").append(')');
      String text = builder.toString();
      Intrinsics.checkNotNullExpressionValue(text, "StringBuilder(capacity).\u2026builderAction).toString()");
      return text;
   }
}
