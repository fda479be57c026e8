package app.chat.json

import veltedor.data.runtime.RuntimeEvent

/**
 * A runtime event queued on this device, with how often it was tried and its state.
 */
data class ItemRecord(
    val event: RuntimeEvent,
    val attempts: Int = 0,
    val state: ItemState = ItemState.Loading
) {
    /**
     * The result of handling the event: the error text the server gave.
     */
    fun withError(message: String): ItemRecord = copy(state = ItemState.Error(message))
}
