/*
 * Carries a chosen username as a CHOOSE_USERNAME runtime event, with a fresh local id when none is
 * given.
 */
package veltedor.data.runtime

import app.chat.json.UsernameEventAdapters
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ChooseUsernameEvent(
    val username : String,
    val localEventId : String = UsernameEventAdapters.newUuid()
) : RuntimeEvent() {
    override val type = RuntimeEvent.EventType.CHOOSE_USERNAME
}
