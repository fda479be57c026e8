/*
 * Client request whose params pair a conversation id with a snooze_interval; client_req_id
 * defaults to EventTypes.generateId().
 */
package veltedor.data.event

import com.squareup.moshi.JsonClass
import request.ClientRequest

@JsonClass(generateAdapter = true)
public data class Conv_SetSnooze(
    val params: Params,
    override val client_req_id: String = EventTypes.generateId()
) : ClientRequest() {

    /**
     * Declared in the body, so equals, hashCode and copy ignore it.
     */
    override val urn: String = "urn:veltedor:client:conv:set_snooze"

    @JsonClass(generateAdapter = true)
    public data class Params(
        val conversation_id: String,
        val snooze_interval: Long
    )

    public companion object
}
