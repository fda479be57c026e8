/*
 * Models the client request that mutes a conversation for a snooze interval, under a fixed urn,
 * with a request id generated whenever none is passed.
 */
package veltedor.data.event

import com.squareup.moshi.JsonClass
import request.ClientRequest

@JsonClass(generateAdapter = true)
data class Conv_MuteUntil(
    val params: Params,
    override val client_req_id: String = EventTypes.generateId(),
) : ClientRequest() {
    override val urn: String = "urn:veltedor:client:conv:mute_until"

    constructor(conversation_id: String, snoozeInterval: Long) : this(Params(conversation_id, snoozeInterval))

    @JsonClass(generateAdapter = true)
    data class Params(
        val conversation_id: String,
        val snooze_interval: Long,
    )

    companion object
}
