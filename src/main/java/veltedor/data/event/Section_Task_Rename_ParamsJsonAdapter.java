/*
 * Maps Section_Task_Rename.Params to and from a JSON object with three required strings:
 * conversation_id, section_id and section_name. The constructor prepares one name table and one
 * String adapter that fromJson and toJson share afterwards. fromJson collects each value into a
 * local as its key appears, skips unknown keys, and after the object closes builds Params only
 * when all three locals are set; a JSON null or an absent key raises a JsonDataException.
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

public final class Section_Task_Rename_ParamsJsonAdapter extends JsonAdapter<Section_Task_Rename.Params> {
   /**
    * Names in the order selectName numbers them: 0 conversation_id, 1 section_id, 2 section_name.
    */
   private final JsonReader.Options options;
   private final JsonAdapter<String> stringAdapter;

   public Section_Task_Rename_ParamsJsonAdapter(Moshi moshi) {
      Intrinsics.checkNotNullParameter(moshi, "moshi");
      JsonReader.Options names = JsonReader.Options.of("conversation_id", "section_id", "section_name");
      Intrinsics.checkNotNullExpressionValue(names, "of(...)");
      this.options = names;
      // A single String adapter covers all three properties, including section_name.
      JsonAdapter adapter = moshi.adapter(String.class, SetsKt.emptySet(), "conversation_id");
      Intrinsics.checkNotNullExpressionValue(adapter, "adapter(...)");
      this.stringAdapter = adapter;
   }

   @Override
   public Section_Task_Rename.Params fromJson(JsonReader reader) throws IOException {
      Intrinsics.checkNotNullParameter(reader, "reader");
      reader.beginObject();
      String conversation_id_ = null;
      String section_id_ = null;
      String section_name_ = null;

      while(reader.hasNext()) {
         // Keys can arrive in any order; each is matched against options and dispatched by its
         // index.
         switch (reader.selectName(this.options)) {
            case -1:
               // Unknown property: skip its name and value.
               reader.skipName();
               reader.skipValue();
               break;
            case 0:
               // A later duplicate of this key overwrites the value read here.
               conversation_id_ = this.stringAdapter.fromJson(reader);
               // A present-but-null value fails immediately, before the rest of the object is
               // read.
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
               // section_name follows the same rule as the ids: a JSON null is rejected, not
               // stored.
               section_name_ = this.stringAdapter.fromJson(reader);
               if (section_name_ == null) {
                  JsonDataException exception = Util.unexpectedNull("section_name", "section_name", reader);
                  Intrinsics.checkNotNullExpressionValue(exception, "unexpectedNull(...)");
                  throw exception;
               }
         }
      }

      // Missing-key checks run only once the object is closed, since a key may still come later.
      reader.endObject();
      Section_Task_Rename.Params result;
      // Checks run in the order conversation_id, section_id, section_name, so only the first
      // missing one is reported; for an empty object that is conversation_id.
      if (conversation_id_ == null) {
         JsonDataException exception = Util.missingProperty("conversation_id", "conversation_id", reader);
         Intrinsics.checkNotNullExpressionValue(exception, "missingProperty(...)");
         throw exception;
      } else if (section_id_ == null) {
         JsonDataException exception = Util.missingProperty("section_id", "section_id", reader);
         Intrinsics.checkNotNullExpressionValue(exception, "missingProperty(...)");
         throw exception;
      } else if (section_name_ == null) {
         JsonDataException exception = Util.missingProperty("section_name", "section_name", reader);
         Intrinsics.checkNotNullExpressionValue(exception, "missingProperty(...)");
         throw exception;
      } else {
         result = new Section_Task_Rename.Params(conversation_id_, section_id_, section_name_);
      }

      return result;
   }

   @Override
   public void toJson(JsonWriter writer, Section_Task_Rename.Params value_) throws IOException {
      Intrinsics.checkNotNullParameter(writer, "writer");
      // Writing a null Params throws; callers that need null must use nullSafe() on this adapter.
      if (value_ == null) {
         throw new NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.");
      } else {
         // All three keys are written every time, in table order.
         writer.beginObject();
         writer.name("conversation_id");
         this.stringAdapter.toJson(writer, value_.getConversation_id());
         writer.name("section_id");
         this.stringAdapter.toJson(writer, value_.getSection_id());
         writer.name("section_name");
         this.stringAdapter.toJson(writer, value_.getSection_name());
         writer.endObject();
      }
   }

   @Override
   public String toString() {
      // 48 characters fit exactly: 21 prefix, 26 type name, 1 closing parenthesis.
      StringBuilder builder = new StringBuilder(48);
      builder.append("GeneratedJsonAdapter(").append("Section_Task_Rename.Params").append(')');
      String text = builder.toString();
      Intrinsics.checkNotNullExpressionValue(text, "StringBuilder(capacity).\u2026builderAction).toString()");
      return text;
   }
}
