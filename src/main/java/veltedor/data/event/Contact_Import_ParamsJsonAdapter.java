/*
 * Converts Contact_Import.Params to and from a JSON object holding one key, "contacts". The
 * constructor resolves a List<Contact_Import.Params.Contact> adapter from Moshi once, and fromJson
 * and toJson both route the list through it. How each contact is read or written therefore depends
 * on that Moshi instance. This class only insists that the list be present and non-null.
 */
package veltedor.data.event;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonDataException;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.Types;
import com.squareup.moshi.internal.Util;

import java.io.IOException;
import java.util.List;

import kotlin.collections.SetsKt;
import kotlin.jvm.internal.Intrinsics;

public final class Contact_Import_ParamsJsonAdapter extends JsonAdapter<Contact_Import.Params> {
   private final JsonAdapter<List<Contact_Import.Params.Contact>> contactsAdapter;
   private final JsonReader.Options options;

   public Contact_Import_ParamsJsonAdapter(Moshi moshi) {
      super();
      Intrinsics.checkNotNullParameter(moshi, "moshi");
      // selectName returns the matched key's index in this table, so "contacts" arrives as case 0
      // in fromJson and every other key as -1.
      JsonReader.Options readerOptions = JsonReader.Options.of("contacts");
      Intrinsics.checkNotNullExpressionValue(readerOptions, "of(...)");
      this.options = readerOptions;
      // The empty set means no qualifier annotations. "contacts" is only the field name Moshi uses
      // when describing this lookup.
      JsonAdapter adapter = moshi.adapter(Types.newParameterizedType(List.class, Contact_Import.Params.Contact.class), SetsKt.emptySet(), "contacts");
      Intrinsics.checkNotNullExpressionValue(adapter, "adapter(...)");
      this.contactsAdapter = adapter;
   }

   @Override
   public Contact_Import.Params fromJson(JsonReader reader) throws IOException {
      Intrinsics.checkNotNullParameter(reader, "reader");
      reader.beginObject();
      List<Contact_Import.Params.Contact> contacts = null;

      while (reader.hasNext()) {
         switch(reader.selectName(this.options)) {
         case -1:
            // Unknown property: skip its name and value.
            reader.skipName();
            reader.skipValue();
            break;
         case 0:
            // An empty array [] passes and yields an empty list; only a decoded null is rejected.
            // A repeated key overwrites the earlier list with the later one.
            contacts = this.contactsAdapter.fromJson(reader);
            if (contacts == null) {
               JsonDataException exception = Util.unexpectedNull("contacts", "contacts", reader);
               Intrinsics.checkNotNullExpressionValue(exception, "unexpectedNull(...)");
               throw exception;
            }
            break;
         }
      }

      reader.endObject();
      // Checked after endObject, so an object lacking the key, such as {}, fails with a
      // missing-property error instead of building Params around a null list.
      if (contacts == null) {
         JsonDataException exception = Util.missingProperty("contacts", "contacts", reader);
         Intrinsics.checkNotNullExpressionValue(exception, "missingProperty(...)");
         throw exception;
      } else {
         return new Contact_Import.Params(contacts);
      }
   }

   @Override
   public void toJson(JsonWriter writer, Contact_Import.Params value_) throws IOException {
      Intrinsics.checkNotNullParameter(writer, "writer");
      if (value_ == null) {
         throw new NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.");
      } else {
         writer.beginObject();
         writer.name("contacts");
         this.contactsAdapter.toJson(writer, value_.getContacts());
         writer.endObject();
      }
   }

   @Override
   public String toString() {
      // Capacity 43 equals the final length: 20 for "GeneratedJsonAdapter", 21 for
      // "Contact_Import.Params" and 2 for the parentheses.
      StringBuilder builder = new StringBuilder(43);
      String prefix = "GeneratedJsonAdapter";
      String open = "(";
      String typeName = "Contact_Import.Params";
      String close = ")";
      String result = builder.append(prefix).append(open).append(typeName).append(close).toString();
      Intrinsics.checkNotNullExpressionValue(result, "StringBuilder(capacity).\u2026builderAction).toString()");
      return result;
   }
}
