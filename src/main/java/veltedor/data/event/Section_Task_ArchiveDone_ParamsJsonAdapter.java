/*
 * Converts Section_Task_ArchiveDone.Params to and from a JSON object holding two required string
 * properties, conversation_id and section_id, using Moshi. The constructor builds the name table
 * and the string adapter once, and fromJson and toJson reuse them on every call. Reading accepts
 * keys in any order and ignores extra ones, but a required value that is JSON null or absent ends
 * the read with a JsonDataException.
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

public final class Section_Task_ArchiveDone_ParamsJsonAdapter extends JsonAdapter<Section_Task_ArchiveDone.Params> {
   /**
    * Name table used by selectName; its order fixes the case numbers in fromJson, so 0 is
    * conversation_id and 1 is section_id.
    */
   private final JsonReader.Options options;
   private final JsonAdapter<String> stringAdapter;

   public Section_Task_ArchiveDone_ParamsJsonAdapter(Moshi moshi) {
      Intrinsics.checkNotNullParameter(moshi, "moshi");
      JsonReader.Options names = JsonReader.Options.of("conversation_id", "section_id");
      Intrinsics.checkNotNullExpressionValue(names, "of(...)");
      this.options = names;
      // One String adapter serves both properties; fromJson still treats its result as possibly
      // null and checks it.
      JsonAdapter adapter = moshi.adapter(String.class, SetsKt.emptySet(), "conversation_id");
      Intrinsics.checkNotNullExpressionValue(adapter, "adapter(...)");
      this.stringAdapter = adapter;
   }

   @Override
   public Section_Task_ArchiveDone.Params fromJson(JsonReader reader) throws IOException {
      Intrinsics.checkNotNullParameter(reader, "reader");
      reader.beginObject();
      String conversation_id_ = null;
      String section_id_ = null;

      while(reader.hasNext()) {
         // selectName gives the index of the matched name in options, or -1 for a name outside the
         // table.
         switch (reader.selectName(this.options)) {
            case -1:
               // Unknown property: skip its name and value.
               reader.skipName();
               reader.skipValue();
               break;
            case 0:
               // A repeated key overwrites the earlier value, so the last occurrence wins; an
               // explicit JSON null fails here at once.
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
         }
      }

      // The object is fully consumed before any missing-property check runs.
      reader.endObject();
      Section_Task_ArchiveDone.Params result;
      // Absence is caught only here, checked in field order: an object lacking both ids reports
      // conversation_id.
      if (conversation_id_ == null) {
         JsonDataException exception = Util.missingProperty("conversation_id", "conversation_id", reader);
         Intrinsics.checkNotNullExpressionValue(exception, "missingProperty(...)");
         throw exception;
      } else if (section_id_ == null) {
         JsonDataException exception = Util.missingProperty("section_id", "section_id", reader);
         Intrinsics.checkNotNullExpressionValue(exception, "missingProperty(...)");
         throw exception;
      } else {
         result = new Section_Task_ArchiveDone.Params(conversation_id_, section_id_);
      }

      return result;
   }

   @Override
   public void toJson(JsonWriter writer, Section_Task_ArchiveDone.Params value_) throws IOException {
      Intrinsics.checkNotNullParameter(writer, "writer");
      // A null Params is refused instead of being written as JSON null; to write null, callers
      // wrap this adapter with nullSafe(), as the message says.
      if (value_ == null) {
         throw new NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.");
      } else {
         writer.beginObject();
         writer.name("conversation_id");
         this.stringAdapter.toJson(writer, value_.getConversation_id());
         writer.name("section_id");
         this.stringAdapter.toJson(writer, value_.getSection_id());
         writer.endObject();
      }
   }

   @Override
   public String toString() {
      // Capacity 53 is the exact result length: 21 characters of prefix, 31 of type name and 1
      // closing parenthesis.
      StringBuilder builder = new StringBuilder(53);
      builder.append("GeneratedJsonAdapter(").append("Section_Task_ArchiveDone.Params").append(')');
      String text = builder.toString();
      Intrinsics.checkNotNullExpressionValue(text, "StringBuilder(capacity).\u2026builderAction).toString()");
      return text;
   }
}
