package veltedor.emoji

/**
 * The emojis of one picker page, read from the asset emoji/<category>.json.
 */
data class EmojiCategory(
    val list: List<Emoji>,
)
