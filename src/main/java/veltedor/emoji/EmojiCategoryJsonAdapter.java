/*
 * Reads and writes EmojiCategory as a JSON object holding a single required list member, whose
 * elements are decoded by the adapter Moshi resolves for List<Emoji>. fromJson ignores all other
 * members. It builds the category only once the object is closed and a non-null list has been
 * read. toJson writes just that one member.
 */
package veltedor.emoji;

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

public final class EmojiCategoryJsonAdapter extends JsonAdapter<EmojiCategory> {
  private final JsonReader.Options options;

  private final JsonAdapter<List<Emoji>> listOfEmojiAdapter;

  public EmojiCategoryJsonAdapter(Moshi moshi) {
    Intrinsics.checkNotNullParameter(moshi, "moshi");
    // With only one name in the table, selectName returns 0 for list and -1 for every other key.
    JsonReader.Options names = JsonReader.Options.of(new String[] { "list" });
    Intrinsics.checkNotNullExpressionValue(names, "of(...)");
    this.options = names;
    // The parameterized List<Emoji> type lets Moshi choose a collection adapter that decodes each
    // element as an Emoji.
    JsonAdapter<List<Emoji>> adapter = moshi.adapter(Types.newParameterizedType(List.class, Emoji.class), SetsKt.emptySet(), "list");
    Intrinsics.checkNotNullExpressionValue(adapter, "adapter(...)");
    this.listOfEmojiAdapter = adapter;
  }

  @Override
  public EmojiCategory fromJson(JsonReader reader) throws IOException {
    Intrinsics.checkNotNullParameter(reader, "reader");
    reader.beginObject();
    List<Emoji> list = null;
    while (reader.hasNext()) {
      switch (reader.selectName(this.options)) {
        case -1:
          reader.skipName();
          reader.skipValue();
          continue;
        case 0:
          list = this.listOfEmojiAdapter.fromJson(reader);
          // "list": null is rejected here, while an empty array [] produces an empty but valid
          // category.
          if (list == null) {
            JsonDataException jsonDataException = Util.unexpectedNull("list", "list", reader);
            Intrinsics.checkNotNullExpressionValue(jsonDataException, "unexpectedNull(...)");
            throw jsonDataException;
          }
          continue;
      }
      continue;
    }
    reader.endObject();
    // Raised when the key is absent entirely, for example {} or {"name":"x"}, since unknown keys
    // were skipped without being recorded.
    if (list == null) {
      JsonDataException jsonDataException = Util.missingProperty("list", "list", reader);
      Intrinsics.checkNotNullExpressionValue(jsonDataException, "missingProperty(...)");
      throw jsonDataException;
    }
    return new EmojiCategory(list);
  }

  @Override
  public void toJson(JsonWriter writer, EmojiCategory value) throws IOException {
    Intrinsics.checkNotNullParameter(writer, "writer");
    if (value == null)
      throw new NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.");
    writer.beginObject();
    writer.name("list");
    // value.getList() is passed straight to the delegate; whether a null list is written or
    // rejected is left to the resolved list adapter.
    this.listOfEmojiAdapter.toJson(writer, value.getList());
    writer.endObject();
  }

  @Override
  public String toString() {
    // 35 is the label length: 21 for the prefix, 13 for EmojiCategory and 1 for the parenthesis.
    StringBuilder stringBuilder = new StringBuilder(35);
    stringBuilder.append("GeneratedJsonAdapter(").append("EmojiCategory").append(')');
    String str = stringBuilder.toString();
    Intrinsics.checkNotNullExpressionValue(str, "StringBuilder(capacity).\u2026builderAction).toString()");
    return str;
  }
}
