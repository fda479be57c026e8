package app.chat.json

/**
 * Where a locally queued runtime event stands: sent and waiting for its result, refused with the
 * server's message, or done (its record is then dropped).
 */
sealed class ItemState {
    object Loading : ItemState()
    data class Error(val message: String) : ItemState()
    object Done : ItemState()
}
