package io.veltedor.android.parser

import com.squareup.moshi.JsonClass
import app.selector.LineType
import app.selector.LineVariant
import java.util.regex.Pattern

/**
 * Field names are snake_case so they match the JSON keys directly. Moshi has no built-in adapter
 * for Pattern, so the Moshi instance used to decode this must supply one.
 */
@JsonClass(generateAdapter = true)
data class Syntax(val drop_chars:         Pattern,
                  val start_state:        String,
                  val line_states:        Map<String, List<LineVariant>>,
                  val line_types:         Map<String, LineType>,
                  val multi_word_end:     Map<String, Pattern>,
                  val multi_word_skip:    Set<String>,
                  val multi_word_start:   Pattern,
                  val multi_word_tags:    Map<String, String>,
                  val single_word_markup: Pattern,
                  val single_word_tags:   List<String>,
                  val href_schemas:       List<String>,
                  val close_parens:       String,
                  val open_parens:        String,
                  val link_strip_punct:   String,
                  val url_desc_end:       String,
                  val url_desc_start:     String,
                  val emoticon_names:     Map<String, String>,
                  val emoji_names:        Map<String, String>,
                  val emoji_regex:        Pattern?,
                  val emoji_unicode:      Map<String, String>,
                  val end_token:          String) {

    /**
     * An empty companion still gives Syntax.Companion as a receiver for extension functions.
     */
    companion object
}
