package app.message

/**
 * An emoticon of the message markup: its icon (start) and alternative icon (end), its name in the
 * message XML (<emo kind="esmile">), the text typed for it (":-)"), the emoji shown instead of the
 * icon when text emoticons are chosen, and whether the picker offers it.
 */
data class MarkupPayload(
    val start: Int,
    val end: Int,
    val xml: String,
    val description: String,
    val label: String?,
    val isEnabled: Boolean = true
)
