/*
 * Request to leave a conversation given by conversation_id in Params; urn is a body property,
 * outside the JSON adapter's keys.
 */
package veltedor.data.event

import com.squareup.moshi.JsonClass
import request.ClientRequest

@JsonClass(generateAdapter = true)
data class Conv_Leave(
    val params: Params,

    override val client_req_id: String = EventTypes.generateId()
) : ClientRequest() {
    companion object {}
    override val urn = "urn:veltedor:client:conv:leave"

    @JsonClass(generateAdapter = true)
    data class Params(val conversation_id: String)
}
