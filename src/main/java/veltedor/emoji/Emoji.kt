package veltedor.emoji

/**
 * One emoji of the picker: key is its name, value the emoji text that is shown and sent as a
 * reaction.
 */
data class Emoji(
    val key: String,
    val value: String,
)
