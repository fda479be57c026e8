/*
 * Maps FileClip to and from a JSON object with the keys fileName and fileId, reading the name
 * through Moshi's String adapter and the id through its boxed Long adapter. Both fields are
 * optional. fromJson accepts a missing key or an explicit null for either field and passes null on
 * to the FileClip constructor, so neither a missing member nor a null member raises a property
 * error here. toJson writes both keys in table order.
 */
package veltedor.data.runtime;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;

import java.io.IOException;

import kotlin.collections.SetsKt;
import kotlin.jvm.internal.Intrinsics;

public final class FileClipJsonAdapter extends JsonAdapter<FileClip> {
  private final JsonReader.Options options;

  private final JsonAdapter<String> nullableStringAdapter;

  private final JsonAdapter<Long> nullableLongAdapter;

  public FileClipJsonAdapter(Moshi moshi) {
    Intrinsics.checkNotNullParameter(moshi, "moshi");
    // The index of each name is its case label in fromJson: 0 maps to fileName and 1 to fileId.
    JsonReader.Options names = JsonReader.Options.of(new String[] { "fileName", "fileId" });
    Intrinsics.checkNotNullExpressionValue(names, "of(...)");
    this.options = names;
    JsonAdapter<String> stringAdapter = moshi.adapter(String.class, SetsKt.emptySet(), "fileName");
    Intrinsics.checkNotNullExpressionValue(stringAdapter, "adapter(...)");
    this.nullableStringAdapter = stringAdapter;
    // Long.class selects the boxed type, whose Moshi adapter returns null for a JSON null instead
    // of rejecting it.
    JsonAdapter<Long> longAdapter = moshi.adapter(Long.class, SetsKt.emptySet(), "fileId");
    Intrinsics.checkNotNullExpressionValue(longAdapter, "adapter(...)");
    this.nullableLongAdapter = longAdapter;
  }

  @Override
  public FileClip fromJson(JsonReader reader) throws IOException {
    Intrinsics.checkNotNullParameter(reader, "reader");
    reader.beginObject();
    String fileName2 = null;
    Long fileId2 = null;
    while (reader.hasNext()) {
      // An unknown name yields -1 and is skipped together with its value; a key seen twice keeps
      // its last value.
      switch (reader.selectName(this.options)) {
        case -1:
          reader.skipName();
          reader.skipValue();
          continue;
        case 0:
          fileName2 = this.nullableStringAdapter.fromJson(reader);
          continue;
        case 1:
          fileId2 = this.nullableLongAdapter.fromJson(reader);
          continue;
      }
      continue;
    }
    reader.endObject();
    return new FileClip(fileName2, fileId2);
  }

  @Override
  public void toJson(JsonWriter writer, FileClip value) throws IOException {
    Intrinsics.checkNotNullParameter(writer, "writer");
    if (value == null)
      throw new NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.");
    writer.beginObject();
    writer.name("fileName");
    this.nullableStringAdapter.toJson(writer, value.getFileName());
    writer.name("fileId");
    // A null fileId goes through the delegate as well, and the writer's serializeNulls setting
    // decides whether it is emitted.
    this.nullableLongAdapter.toJson(writer, value.getFileId());
    writer.endObject();
  }

  @Override
  public String toString() {
    // 30 matches the label's length: 21 for the prefix, 8 for FileClip and 1 for the parenthesis.
    StringBuilder stringBuilder = new StringBuilder(30);
    stringBuilder.append("GeneratedJsonAdapter(").append("FileClip").append(')');
    String str = stringBuilder.toString();
    Intrinsics.checkNotNullExpressionValue(str, "StringBuilder(capacity).\u2026builderAction).toString()");
    return str;
  }
}
