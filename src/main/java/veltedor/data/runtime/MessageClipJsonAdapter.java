/*
 * Serializes MessageClip as a JSON object with three optional text members, plainText, richText
 * and subject, and one required fileIds array of numbers. A single String adapter handles all
 * three text fields, and a List<Long> adapter handles the array. fromJson accepts the members in
 * any order and skips unknown ones. It builds the clip only after the object closes and a non-null
 * fileIds has been read. toJson always writes the four keys in the same order as the name table.
 */
package veltedor.data.runtime;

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

public final class MessageClipJsonAdapter extends JsonAdapter<MessageClip> {
  private final JsonReader.Options options;

  private final JsonAdapter<String> nullableStringAdapter;

  private final JsonAdapter<List<Long>> listOfLongAdapter;

  public MessageClipJsonAdapter(Moshi moshi) {
    Intrinsics.checkNotNullParameter(moshi, "moshi");
    // Indices 0 to 3 here are the case labels in fromJson, so adding or reordering a name must be
    // matched in the switch.
    JsonReader.Options names = JsonReader.Options.of(new String[] { "plainText", "richText", "subject", "fileIds" });
    Intrinsics.checkNotNullExpressionValue(names, "of(...)");
    this.options = names;
    JsonAdapter<String> stringAdapter = moshi.adapter(String.class, SetsKt.emptySet(), "plainText");
    Intrinsics.checkNotNullExpressionValue(stringAdapter, "adapter(...)");
    this.nullableStringAdapter = stringAdapter;
    // Types.newParameterizedType builds the List<Long> type at runtime, because a class literal
    // cannot carry the element type that Moshi needs to choose the list adapter.
    JsonAdapter<List<Long>> listAdapter = moshi.adapter(Types.newParameterizedType(List.class, Long.class), SetsKt.emptySet(), "fileIds");
    Intrinsics.checkNotNullExpressionValue(listAdapter, "adapter(...)");
    this.listOfLongAdapter = listAdapter;
  }

  @Override
  public MessageClip fromJson(JsonReader reader) throws IOException {
    Intrinsics.checkNotNullParameter(reader, "reader");
    reader.beginObject();
    String plainText = null;
    String richText = null;
    String subject = null;
    List<Long> fileIds = null;
    while (reader.hasNext()) {
      // An unrecognised name returns -1 without being consumed, so skipName has to run before
      // skipValue.
      switch (reader.selectName(this.options)) {
        case -1:
          reader.skipName();
          reader.skipValue();
          continue;
        case 0:
          // The text fields accept JSON null and keep it as null, so any of them may reach the
          // constructor as null.
          plainText = this.nullableStringAdapter.fromJson(reader);
          continue;
        case 1:
          richText = this.nullableStringAdapter.fromJson(reader);
          continue;
        case 2:
          subject = this.nullableStringAdapter.fromJson(reader);
          continue;
        case 3:
          fileIds = this.listOfLongAdapter.fromJson(reader);
          // A literal "fileIds": null is rejected here, while an empty array [] is accepted and
          // also passes the later missing-key check because it is a non-null list.
          if (fileIds == null) {
            JsonDataException jsonDataException = Util.unexpectedNull("fileIds", "fileIds", reader);
            Intrinsics.checkNotNullExpressionValue(jsonDataException, "unexpectedNull(...)");
            throw jsonDataException;
          }
          continue;
      }
      continue;
    }
    reader.endObject();
    // Catches a payload with no fileIds key, for example {"plainText":"hi"}, even when every text
    // field was set.
    if (fileIds == null) {
      JsonDataException jsonDataException = Util.missingProperty("fileIds", "fileIds", reader);
      Intrinsics.checkNotNullExpressionValue(jsonDataException, "missingProperty(...)");
      throw jsonDataException;
    }
    return new MessageClip(plainText, richText, subject, fileIds);
  }

  @Override
  public void toJson(JsonWriter writer, MessageClip value) throws IOException {
    Intrinsics.checkNotNullParameter(writer, "writer");
    if (value == null)
      throw new NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.");
    writer.beginObject();
    writer.name("plainText");
    this.nullableStringAdapter.toJson(writer, value.getPlainText());
    writer.name("richText");
    this.nullableStringAdapter.toJson(writer, value.getRichText());
    writer.name("subject");
    this.nullableStringAdapter.toJson(writer, value.getSubject());
    writer.name("fileIds");
    // fileIds is written without a null check; fromJson ensures that a decoded clip always has a
    // non-null list here.
    this.listOfLongAdapter.toJson(writer, value.getFileIds());
    writer.endObject();
  }

  @Override
  public String toString() {
    // 33 equals the label's length: 21 for the prefix, 11 for MessageClip and 1 for the
    // parenthesis.
    StringBuilder stringBuilder = new StringBuilder(33);
    stringBuilder.append("GeneratedJsonAdapter(").append("MessageClip").append(')');
    String str = stringBuilder.toString();
    Intrinsics.checkNotNullExpressionValue(str, "StringBuilder(capacity).\u2026builderAction).toString()");
    return str;
  }
}
