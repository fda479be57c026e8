/*
 * Holds one parser syntax definition decoded from JSON through a Moshi-generated adapter. It
 * bundles precompiled patterns for dropped characters and word markup, line-state tables keyed by
 * state name and entered at startState, and tag maps for single- and multi-word markup. It also
 * holds link schemes and punctuation, plus emoticon and emoji name lookups. Being a data class,
 * two instances are equal when every field is equal.
 */
package io.veltedor.android.parser

import com.squareup.moshi.JsonClass
import app.selector.LineType
import app.selector.LineVariant
import java.util.regex.Pattern

/**
 * SyntaxJsonAdapter maps the snake_case JSON keys to these fields. Moshi has no built-in adapter
 * for Pattern, so the Moshi instance used to decode this must supply one.
 */
@JsonClass(generateAdapter = true)
data class Syntax(val dropChars:         Pattern,
                  val startState:        String,
                  val lineStates:        Map<String, List<LineVariant>>,
                  val lineTypes:         Map<String, LineType>,
                  val multiWordEnd:     Map<String, Pattern>,
                  val multiWordSkip:    Set<String>,
                  val multiWordStart:   Pattern,
                  val multiWordTags:    Map<String, String>,
                  val singleWordMarkup: Pattern,
                  val singleWordTags:   List<String>,
                  val hrefSchemas:       List<String>,
                  val closeParens:       String,
                  val openParens:        String,
                  val linkStripPunct:   String,
                  val urlDescEnd:       String,
                  val urlDescStart:     String,
                  val emoticonNames:     Map<String, String>,
                  val emojiNames:        Map<String, String>,
                  val emojiRegex:        Pattern?,
                  val emojiUnicode:      Map<String, String>,
                  val endToken:          String) {

    /**
     * The empty companion gives other code a receiver for extension functions declared on
     * Syntax.Companion.
     */
    companion object
}
