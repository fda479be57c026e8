/*
 * Turns a selector string into a Selector subtype. A leading '=' yields GroupRef for an all-digit
 * number and TextNode otherwise. For any other input, the attributes between the first and last
 * '|' are cut out first, and then slash and percent markers choose between TagSpec and
 * TagSelector. For example, "div%/|id=1|" becomes TagSelector("div", true, [id -> GroupIndex(1)],
 * true).
 */
package app.selector

abstract class Selector {
  companion object {
    fun parse(input: String): Selector {
      return if (input.startsWith("=")) {
        val rest = input.substring(1)

        // Verify it’s a number
        if (rest.isEmpty() || !rest.all { it.isDigit() }) return TextNode(rest)
        // A digit run past the Int range makes toInt throw NumberFormatException.
        GroupRef(rest.toInt())
      } else {
        val (inputWithoutAttrs, attributes) = splitAttributes(input)
        // A leading '/' means TagSpec. A trailing '%' on it sets the flag and is dropped from the
        // tag.
        if (inputWithoutAttrs.startsWith("/")) {
          if (inputWithoutAttrs.endsWith("%")) {
            TagSpec(
              inputWithoutAttrs.substring(1, inputWithoutAttrs.length - 1),
              true,
              attributes
            )
          } else {
            TagSpec(inputWithoutAttrs.substring(1), false, attributes)
          }
        } else if (inputWithoutAttrs.endsWith("/")) {
          // A trailing '/' sets child, and "%/" also sets percent, so both markers are stripped
          // from the tag.
          if (inputWithoutAttrs.endsWith("%/")) {
            TagSelector(
              inputWithoutAttrs.substring(0, inputWithoutAttrs.length - 2),
              true,
              attributes,
              true
            )
          } else {
            TagSelector(
              inputWithoutAttrs.substring(0, inputWithoutAttrs.length - 1),
              false,
              attributes,
              true
            )
          }
        } else if (inputWithoutAttrs.endsWith("%")) {
          TagSelector(
            inputWithoutAttrs.substring(0, inputWithoutAttrs.length - 1),
            true,
            attributes
          )
        } else {
          TagSelector(inputWithoutAttrs, false, attributes)
        }
      }
    }

    private fun splitAttributes(input: String): Pair<String, List<Attribute>> {
      val openDelimiterIndex = input.indexOf('|')
      val closeDelimiterIndex = input.lastIndexOf('|')
      if (openDelimiterIndex == -1) return Pair(input, emptyList())
      // Each segment splits at its first '=' only, so a value may itself contain '='. For example,
      // "a|x=2|y=b|c" yields x -> GroupIndex(2) and y -> LiteralText("b"), and the remaining text
      // is "ac".
      val attributes = input.substring(openDelimiterIndex + 1, closeDelimiterIndex)
        .split('|')
        .map { it.split('=', limit = 2) }
        .map {
          val key = it[0]
          val value = it[1]

          // All-digit values are group indexes, anything else (an empty value too) is literal text
          run {
            if (value.isEmpty()) return@run Attribute(key, LiteralText(value))
            for (i in value.indices) {
              if (!value[i].isDigit()) return@run Attribute(key, LiteralText(value))
            }

            Attribute(key, GroupIndex(value.toInt()))
          }
        }

      val inputWithoutAttributes =
        input.substring(0, openDelimiterIndex) + input.substring(closeDelimiterIndex + 1)
      return Pair(inputWithoutAttributes, attributes)
    }
  }
}
