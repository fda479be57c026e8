/*
 * Request to remove the listed account_ids from one conversation; client_req_id falls back to
 * EventTypes.generateId() when not given.
 */
package veltedor.data.event

import com.squareup.moshi.JsonClass
import request.ClientRequest

@JsonClass(generateAdapter = true)
data class Conv_KickMembers(
    val params: Params,

    override val client_req_id: String = EventTypes.generateId()
) : ClientRequest() {
    companion object {}
    override val urn = "urn:veltedor:client:conv:kick_members"

    /**
     * Wraps both values in Params and leaves client_req_id to its default.
     */
    constructor(conversation_id: String, account_ids: List<String>) : this(Params(
        conversation_id, account_ids
    ))

    @JsonClass(generateAdapter = true)
    data class Params(
        val conversation_id: String,
        val account_ids: List<String>
    )
}
