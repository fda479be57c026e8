/*
 * Moshi adapter that converts between a JSON object and a Syntax value, mapping twenty-one
 * snake_case keys onto the constructor's arguments. The constructor obtains one delegate adapter
 * per value type from the supplied Moshi instance, and fromJson and toJson share those delegates
 * across keys of the same type. Reading accepts keys in any order and ignores unknown keys. Every
 * key except emoji_regex must be present and non-null. Writing emits every key in a fixed order
 * and refuses a null Syntax.
 */
package io.veltedor.android.parser;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonDataException;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.Types;
import com.squareup.moshi.internal.Util;

import app.selector.LineType;
import app.selector.LineVariant;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import kotlin.collections.SetsKt;

public final class SyntaxJsonAdapter extends JsonAdapter<Syntax> {
  /**
   * Key names matched during reading; selectName gives the position of the matched name, and that
   * position is the case label in fromJson.
   */
  private final JsonReader.Options options;

  /**
   * Shared by drop_chars, multi_word_start and single_word_markup.
   */
  private final JsonAdapter<Pattern> patternAdapter;

  /**
   * Shared by start_state, close_parens, open_parens, link_strip_punct, url_desc_end,
   * url_desc_start and end_token.
   */
  private final JsonAdapter<String> stringAdapter;

  /**
   * Used only for line_states.
   */
  private final JsonAdapter<Map<String, List<LineVariant>>> mapOfStringListOfLineVariantAdapter;

  /**
   * Used only for line_types.
   */
  private final JsonAdapter<Map<String, LineType>> mapOfStringLineTypeAdapter;

  /**
   * Used only for multi_word_end, whose map values are each read as a Pattern.
   */
  private final JsonAdapter<Map<String, Pattern>> mapOfStringPatternAdapter;

  /**
   * Used only for multi_word_skip.
   */
  private final JsonAdapter<Set<String>> setOfStringAdapter;

  /**
   * Shared by multi_word_tags, emoticon_names, emoji_names and emoji_unicode.
   */
  private final JsonAdapter<Map<String, String>> mapOfStringStringAdapter;

  /**
   * Shared by single_word_tags and href_schemas.
   */
  private final JsonAdapter<List<String>> listOfStringAdapter;

  /**
   * Obtained the same way as patternAdapter but used only for emoji_regex, the one key whose null
   * result fromJson accepts.
   */
  private final JsonAdapter<Pattern> nullablePatternAdapter;

  /**
   * Each moshi.adapter lookup happens once here, so a type the Moshi instance cannot adapt fails
   * at construction rather than during a parse. The empty set means no qualifier annotations, and
   * the last argument is the JSON name used in error messages.
   */
  public SyntaxJsonAdapter(Moshi moshi) {
    // Positions 0 to 20 here must match the case labels in fromJson; reordering the names without
    // renumbering the cases would put values into the wrong arguments.
    JsonReader.Options jsonReaderOptionsOf = JsonReader.Options.of("drop_chars", "start_state", "line_states", "line_types", "multi_word_end", "multi_word_skip", "multi_word_start", "multi_word_tags", "single_word_markup", "single_word_tags", "href_schemas", "close_parens", "open_parens", "link_strip_punct", "url_desc_end", "url_desc_start", "emoticon_names", "emoji_names", "emoji_regex", "emoji_unicode", "end_token");
    options = jsonReaderOptionsOf;
    JsonAdapter<Pattern> dropCharsAdapter = moshi.adapter(Pattern.class, SetsKt.emptySet(), "drop_chars");
    patternAdapter = dropCharsAdapter;
    JsonAdapter<String> startStateAdapter = moshi.adapter(String.class, SetsKt.emptySet(), "start_state");
    stringAdapter = startStateAdapter;
    // Types.newParameterizedType builds the Map<String, List<LineVariant>> type at runtime,
    // because a class literal cannot carry generic type arguments.
    JsonAdapter<Map<String, List<LineVariant>>> lineStatesAdapter = moshi.adapter(Types.newParameterizedType(Map.class, String.class, Types.newParameterizedType(List.class, LineVariant.class)), SetsKt.emptySet(), "line_states");
    mapOfStringListOfLineVariantAdapter = lineStatesAdapter;
    JsonAdapter<Map<String, LineType>> lineTypesAdapter = moshi.adapter(Types.newParameterizedType(Map.class, String.class, LineType.class), SetsKt.emptySet(), "line_types");
    mapOfStringLineTypeAdapter = lineTypesAdapter;
    JsonAdapter<Map<String, Pattern>> multiWordEndAdapter = moshi.adapter(Types.newParameterizedType(Map.class, String.class, Pattern.class), SetsKt.emptySet(), "multi_word_end");
    mapOfStringPatternAdapter = multiWordEndAdapter;
    JsonAdapter<Set<String>> multiWordSkipAdapter = moshi.adapter(Types.newParameterizedType(Set.class, String.class), SetsKt.emptySet(), "multi_word_skip");
    setOfStringAdapter = multiWordSkipAdapter;
    JsonAdapter<Map<String, String>> multiWordTagsAdapter = moshi.adapter(Types.newParameterizedType(Map.class, String.class, String.class), SetsKt.emptySet(), "multi_word_tags");
    mapOfStringStringAdapter = multiWordTagsAdapter;
    JsonAdapter<List<String>> singleWordTagsAdapter = moshi.adapter(Types.newParameterizedType(List.class, String.class), SetsKt.emptySet(), "single_word_tags");
    listOfStringAdapter = singleWordTagsAdapter;
    JsonAdapter<Pattern> emojiRegexAdapter = moshi.adapter(Pattern.class, SetsKt.emptySet(), "emoji_regex");
    nullablePatternAdapter = emojiRegexAdapter;
  }

  /**
   * Collects each value into a local variable, then checks for absent keys only after the whole
   * object is read.
   */
  @Override
  public Syntax fromJson(JsonReader reader) throws IOException {
    reader.beginObject();
    // Every local starts null; after the loop, null means the key never appeared, except that for
    // emoji_regex it can also mean an explicit JSON null.
    Pattern dropChars = null;
    String startState = null;
    Map<String, List<LineVariant>> lineStates = null;
    Map<String, LineType> lineTypes = null;
    Map<String, Pattern> multiWordEnd = null;
    Set<String> multiWordSkip = null;
    Pattern multiWordStart = null;
    Map<String, String> multiWordTags = null;
    Pattern singleWordMarkup = null;
    List<String> singleWordTags = null;
    List<String> hrefSchemas = null;
    String closeParens = null;
    String openParens = null;
    String linkStripPunct = null;
    String urlDescEnd = null;
    String urlDescStart = null;
    Map<String, String> emoticonNames = null;
    Map<String, String> emojiNames = null;
    Pattern emojiRegex = null;
    Map<String, String> emojiUnicode = null;
    String endToken = null;
    while (reader.hasNext()) {
      // Gives the index of the matching name in options, or -1 when the name is not listed.
      switch (reader.selectName(options)) {
        case -1:
          // Unknown keys and their values are skipped instead of failing, so extra fields in the
          // input are tolerated.
          reader.skipName();
          reader.skipValue();
          break;
        case 0:
          // A duplicate key overwrites the earlier value. An explicit null such as "drop_chars":
          // null is rejected at once with unexpectedNull rather than left for the missing-property
          // check.
          dropChars = patternAdapter.fromJson(reader);
          if (dropChars == null) {
            JsonDataException e = Util.unexpectedNull("drop_chars", "drop_chars", reader);
            throw e;
          }
          break;
        case 1:
          startState = stringAdapter.fromJson(reader);
          if (startState == null) {
            JsonDataException e = Util.unexpectedNull("start_state", "start_state", reader);
            throw e;
          }
          break;
        case 2:
          // Each List inside the map is built from elements read by the LineVariant adapter that
          // the Moshi instance supplied.
          lineStates = mapOfStringListOfLineVariantAdapter.fromJson(reader);
          if (lineStates == null) {
            JsonDataException e = Util.unexpectedNull("line_states", "line_states", reader);
            throw e;
          }
          break;
        case 3:
          // A line_types value the LineType adapter cannot read throws from that delegate, not
          // from the checks in this method.
          lineTypes = mapOfStringLineTypeAdapter.fromJson(reader);
          if (lineTypes == null) {
            JsonDataException e = Util.unexpectedNull("line_types", "line_types", reader);
            throw e;
          }
          break;
        case 4:
          multiWordEnd = mapOfStringPatternAdapter.fromJson(reader);
          if (multiWordEnd == null) {
            JsonDataException e = Util.unexpectedNull("multi_word_end", "multi_word_end", reader);
            throw e;
          }
          break;
        case 5:
          // Read as a Set, so a string repeated in the JSON array appears only once in the result.
          multiWordSkip = setOfStringAdapter.fromJson(reader);
          if (multiWordSkip == null) {
            JsonDataException e = Util.unexpectedNull("multi_word_skip", "multi_word_skip", reader);
            throw e;
          }
          break;
        case 6:
          multiWordStart = patternAdapter.fromJson(reader);
          if (multiWordStart == null) {
            JsonDataException e = Util.unexpectedNull("multi_word_start", "multi_word_start", reader);
            throw e;
          }
          break;
        case 7:
          multiWordTags = mapOfStringStringAdapter.fromJson(reader);
          if (multiWordTags == null) {
            JsonDataException e = Util.unexpectedNull("multi_word_tags", "multi_word_tags", reader);
            throw e;
          }
          break;
        case 8:
          singleWordMarkup = patternAdapter.fromJson(reader);
          if (singleWordMarkup == null) {
            JsonDataException e = Util.unexpectedNull("single_word_markup", "single_word_markup", reader);
            throw e;
          }
          break;
        case 9:
          singleWordTags = listOfStringAdapter.fromJson(reader);
          if (singleWordTags == null) {
            JsonDataException e = Util.unexpectedNull("single_word_tags", "single_word_tags", reader);
            throw e;
          }
          break;
        case 10:
          hrefSchemas = listOfStringAdapter.fromJson(reader);
          if (hrefSchemas == null) {
            JsonDataException e = Util.unexpectedNull("href_schemas", "href_schemas", reader);
            throw e;
          }
          break;
        case 11:
          closeParens = stringAdapter.fromJson(reader);
          if (closeParens == null) {
            JsonDataException e = Util.unexpectedNull("close_parens", "close_parens", reader);
            throw e;
          }
          break;
        case 12:
          openParens = stringAdapter.fromJson(reader);
          if (openParens == null) {
            JsonDataException e = Util.unexpectedNull("open_parens", "open_parens", reader);
            throw e;
          }
          break;
        case 13:
          linkStripPunct = stringAdapter.fromJson(reader);
          if (linkStripPunct == null) {
            JsonDataException e = Util.unexpectedNull("link_strip_punct", "link_strip_punct", reader);
            throw e;
          }
          break;
        case 14:
          urlDescEnd = stringAdapter.fromJson(reader);
          if (urlDescEnd == null) {
            JsonDataException e = Util.unexpectedNull("url_desc_end", "url_desc_end", reader);
            throw e;
          }
          break;
        case 15:
          urlDescStart = stringAdapter.fromJson(reader);
          if (urlDescStart == null) {
            JsonDataException e = Util.unexpectedNull("url_desc_start", "url_desc_start", reader);
            throw e;
          }
          break;
        case 16:
          emoticonNames = mapOfStringStringAdapter.fromJson(reader);
          if (emoticonNames == null) {
            JsonDataException e = Util.unexpectedNull("emoticon_names", "emoticon_names", reader);
            throw e;
          }
          break;
        case 17:
          emojiNames = mapOfStringStringAdapter.fromJson(reader);
          if (emojiNames == null) {
            JsonDataException e = Util.unexpectedNull("emoji_names", "emoji_names", reader);
            throw e;
          }
          break;
        case 18:
          // emoji_regex is the only optional value: a JSON null and an absent key both leave
          // emojiRegex null, and it is passed to Syntax that way.
          emojiRegex = nullablePatternAdapter.fromJson(reader);
          break;
        case 19:
          emojiUnicode = mapOfStringStringAdapter.fromJson(reader);
          if (emojiUnicode == null) {
            JsonDataException e = Util.unexpectedNull("emoji_unicode", "emoji_unicode", reader);
            throw e;
          }
          break;
        case 20:
          endToken = stringAdapter.fromJson(reader);
          if (endToken == null) {
            JsonDataException e = Util.unexpectedNull("end_token", "end_token", reader);
            throw e;
          }
          break;
        // selectName returns only -1 or an index within options, so no other value arrives here.
        default:
          break;
      }
    }
    // Consumes the closing brace; required values are checked only after this, so key order in the
    // input does not matter.
    reader.endObject();
    // Checks run in the constructor's argument order and stop at the first absent key, so only the
    // earliest missing key is reported; e.g. with both line_types and end_token absent, the error
    // names line_types.
    if (dropChars == null) {
      JsonDataException e = Util.missingProperty("drop_chars", "drop_chars", reader);
      throw e;
    } else if (startState == null) {
      JsonDataException e = Util.missingProperty("start_state", "start_state", reader);
      throw e;
    } else if (lineStates == null) {
      JsonDataException e = Util.missingProperty("line_states", "line_states", reader);
      throw e;
    } else if (lineTypes == null) {
      JsonDataException e = Util.missingProperty("line_types", "line_types", reader);
      throw e;
    } else if (multiWordEnd == null) {
      JsonDataException e = Util.missingProperty("multi_word_end", "multi_word_end", reader);
      throw e;
    } else if (multiWordSkip == null) {
      JsonDataException e = Util.missingProperty("multi_word_skip", "multi_word_skip", reader);
      throw e;
    } else if (multiWordStart == null) {
      JsonDataException e = Util.missingProperty("multi_word_start", "multi_word_start", reader);
      throw e;
    } else if (multiWordTags == null) {
      JsonDataException e = Util.missingProperty("multi_word_tags", "multi_word_tags", reader);
      throw e;
    } else if (singleWordMarkup == null) {
      JsonDataException e = Util.missingProperty("single_word_markup", "single_word_markup", reader);
      throw e;
    } else if (singleWordTags == null) {
      JsonDataException e = Util.missingProperty("single_word_tags", "single_word_tags", reader);
      throw e;
    } else if (hrefSchemas == null) {
      JsonDataException e = Util.missingProperty("href_schemas", "href_schemas", reader);
      throw e;
    } else if (closeParens == null) {
      JsonDataException e = Util.missingProperty("close_parens", "close_parens", reader);
      throw e;
    } else if (openParens == null) {
      JsonDataException e = Util.missingProperty("open_parens", "open_parens", reader);
      throw e;
    } else if (linkStripPunct == null) {
      JsonDataException e = Util.missingProperty("link_strip_punct", "link_strip_punct", reader);
      throw e;
    } else if (urlDescEnd == null) {
      JsonDataException e = Util.missingProperty("url_desc_end", "url_desc_end", reader);
      throw e;
    } else if (urlDescStart == null) {
      JsonDataException e = Util.missingProperty("url_desc_start", "url_desc_start", reader);
      throw e;
    } else if (emoticonNames == null) {
      JsonDataException e = Util.missingProperty("emoticon_names", "emoticon_names", reader);
      throw e;
    } else if (emojiNames == null) {
      JsonDataException e = Util.missingProperty("emoji_names", "emoji_names", reader);
      throw e;
    } else if (emojiUnicode == null) {
      JsonDataException e = Util.missingProperty("emoji_unicode", "emoji_unicode", reader);
      throw e;
    } else if (endToken != null) {
      // emojiRegex may be null here; every other argument has passed a null check.
      return new Syntax(dropChars, startState, lineStates, lineTypes, multiWordEnd, multiWordSkip, multiWordStart, multiWordTags, singleWordMarkup, singleWordTags, hrefSchemas, closeParens, openParens, linkStripPunct, urlDescEnd, urlDescStart, emoticonNames, emojiNames, emojiRegex, emojiUnicode, endToken);
    } else {
      JsonDataException e = Util.missingProperty("end_token", "end_token", reader);
      throw e;
    }
  }

  /**
   * Writes all 21 keys in the same order as options, each through the delegate fromJson uses for
   * that key, so every written name matches a key fromJson recognizes.
   */
  @Override
  public void toJson(JsonWriter jsonWriter, Syntax syntax) throws IOException {
    // Null is not written as JSON null here; a nullSafe() wrapper writes null itself before this
    // method would be called.
    if (syntax != null) {
      jsonWriter.beginObject();
      jsonWriter.name("drop_chars");
      patternAdapter.toJson(jsonWriter, syntax.getDropChars());
      jsonWriter.name("start_state");
      stringAdapter.toJson(jsonWriter, syntax.getStartState());
      jsonWriter.name("line_states");
      mapOfStringListOfLineVariantAdapter.toJson(jsonWriter, syntax.getLineStates());
      jsonWriter.name("line_types");
      mapOfStringLineTypeAdapter.toJson(jsonWriter, syntax.getLineTypes());
      jsonWriter.name("multi_word_end");
      mapOfStringPatternAdapter.toJson(jsonWriter, syntax.getMultiWordEnd());
      jsonWriter.name("multi_word_skip");
      setOfStringAdapter.toJson(jsonWriter, syntax.getMultiWordSkip());
      jsonWriter.name("multi_word_start");
      patternAdapter.toJson(jsonWriter, syntax.getMultiWordStart());
      jsonWriter.name("multi_word_tags");
      mapOfStringStringAdapter.toJson(jsonWriter, syntax.getMultiWordTags());
      jsonWriter.name("single_word_markup");
      patternAdapter.toJson(jsonWriter, syntax.getSingleWordMarkup());
      jsonWriter.name("single_word_tags");
      listOfStringAdapter.toJson(jsonWriter, syntax.getSingleWordTags());
      jsonWriter.name("href_schemas");
      listOfStringAdapter.toJson(jsonWriter, syntax.getHrefSchemas());
      jsonWriter.name("close_parens");
      stringAdapter.toJson(jsonWriter, syntax.getCloseParens());
      jsonWriter.name("open_parens");
      stringAdapter.toJson(jsonWriter, syntax.getOpenParens());
      jsonWriter.name("link_strip_punct");
      stringAdapter.toJson(jsonWriter, syntax.getLinkStripPunct());
      jsonWriter.name("url_desc_end");
      stringAdapter.toJson(jsonWriter, syntax.getUrlDescEnd());
      jsonWriter.name("url_desc_start");
      stringAdapter.toJson(jsonWriter, syntax.getUrlDescStart());
      jsonWriter.name("emoticon_names");
      mapOfStringStringAdapter.toJson(jsonWriter, syntax.getEmoticonNames());
      jsonWriter.name("emoji_names");
      mapOfStringStringAdapter.toJson(jsonWriter, syntax.getEmojiNames());
      jsonWriter.name("emoji_regex");
      // emojiRegex can be null for a value produced by fromJson, and the delegate receives it
      // unchanged.
      nullablePatternAdapter.toJson(jsonWriter, syntax.getEmojiRegex());
      jsonWriter.name("emoji_unicode");
      mapOfStringStringAdapter.toJson(jsonWriter, syntax.getEmojiUnicode());
      jsonWriter.name("end_token");
      stringAdapter.toJson(jsonWriter, syntax.getEndToken());
      jsonWriter.endObject();
      return;
    }
    throw new NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.");
  }

  /**
   * Capacity 28 is the exact length of "GeneratedJsonAdapter(Syntax)": 21 characters for the
   * prefix, 6 for Syntax and 1 for the closing parenthesis.
   */
  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder(28);
    String result = builder.append("GeneratedJsonAdapter(").append("Syntax").append(')').toString();
    return result;
  }
}
