/*
 * Handles Emoji as a JSON object with two required string members, key and value. One String
 * adapter from Moshi reads and writes both members, since they have the same type. fromJson checks
 * each member twice: an explicit null fails as soon as it is read, and a missing member fails
 * after the object closes. As a result, an Emoji is only created from two non-null strings.
 */
package veltedor.emoji;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonDataException;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.internal.Util;

import java.io.IOException;

import kotlin.collections.SetsKt;
import kotlin.jvm.internal.Intrinsics;

public final class EmojiJsonAdapter extends JsonAdapter<Emoji> {
  private final JsonReader.Options options;

  private final JsonAdapter<String> stringAdapter;

  public EmojiJsonAdapter(Moshi moshi) {
    Intrinsics.checkNotNullParameter(moshi, "moshi");
    JsonReader.Options names = JsonReader.Options.of(new String[] { "key", "value" });
    Intrinsics.checkNotNullExpressionValue(names, "of(...)");
    this.options = names;
    // This one adapter is requested once and used for both key and value, because both are plain
    // strings.
    JsonAdapter<String> adapter = moshi.adapter(String.class, SetsKt.emptySet(), "key");
    Intrinsics.checkNotNullExpressionValue(adapter, "adapter(...)");
    this.stringAdapter = adapter;
  }

  @Override
  public Emoji fromJson(JsonReader reader) throws IOException {
    Intrinsics.checkNotNullParameter(reader, "reader");
    reader.beginObject();
    String key2 = null;
    String value_2 = null;
    while (reader.hasNext()) {
      // An unknown name comes back as -1 and is skipped along with its value; a duplicate key
      // overwrites the earlier one before the null checks at the end.
      switch (reader.selectName(this.options)) {
        case -1:
          reader.skipName();
          reader.skipValue();
          continue;
        case 0:
          key2 = this.stringAdapter.fromJson(reader);
          if (key2 == null) {
            JsonDataException jsonDataException = Util.unexpectedNull("key", "key", reader);
            Intrinsics.checkNotNullExpressionValue(jsonDataException, "unexpectedNull(...)");
            throw jsonDataException;
          }
          continue;
        case 1:
          value_2 = this.stringAdapter.fromJson(reader);
          if (value_2 == null) {
            // This error reports the property as value__ against the JSON name value, so its
            // message differs from the key case in both names.
            JsonDataException jsonDataException = Util.unexpectedNull("value__", "value", reader);
            Intrinsics.checkNotNullExpressionValue(jsonDataException, "unexpectedNull(...)");
            throw jsonDataException;
          }
          continue;
      }
      continue;
    }
    reader.endObject();
    // key is checked before value, so for {} the reported missing property is key.
    if (key2 == null) {
      JsonDataException jsonDataException = Util.missingProperty("key", "key", reader);
      Intrinsics.checkNotNullExpressionValue(jsonDataException, "missingProperty(...)");
      throw jsonDataException;
    }
    if (value_2 == null) {
      JsonDataException jsonDataException = Util.missingProperty("value__", "value", reader);
      Intrinsics.checkNotNullExpressionValue(jsonDataException, "missingProperty(...)");
      throw jsonDataException;
    }
    return new Emoji(key2, value_2);
  }

  @Override
  public void toJson(JsonWriter writer, Emoji value) throws IOException {
    Intrinsics.checkNotNullParameter(writer, "writer");
    if (value == null)
      throw new NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.");
    writer.beginObject();
    writer.name("key");
    this.stringAdapter.toJson(writer, value.getKey());
    writer.name("value");
    // Reuses the same string adapter as key; both values are non-null for any Emoji built by
    // fromJson.
    this.stringAdapter.toJson(writer, value.getValue());
    writer.endObject();
  }

  @Override
  public String toString() {
    // 27 is the label length: 21 for the prefix, 5 for Emoji and 1 for the parenthesis.
    StringBuilder stringBuilder = new StringBuilder(27);
    stringBuilder.append("GeneratedJsonAdapter(").append("Emoji").append(')');
    String str = stringBuilder.toString();
    Intrinsics.checkNotNullExpressionValue(str, "StringBuilder(capacity).\u2026builderAction).toString()");
    return str;
  }
}
