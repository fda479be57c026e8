/*
 * Prints the selector as the tag, then '%' if percent, then '/' if child, then the attributes
 * wrapped in and separated by '|'.
 */
package app.selector

data class TagSelector(
  val tag: String,
  val percent: Boolean,
  val attributes: List<Attribute>,
  val child: Boolean = false
  ) : Selector() {
  override fun toString() = buildString {
    append(tag)
    if (percent) append('%')
    if (child) append('/')
    if (attributes.isNotEmpty()) {
      attributes.joinTo(this, prefix = "|", separator = "|", postfix = "|")
    }
  }
}
