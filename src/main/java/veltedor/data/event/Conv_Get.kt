/*
 * Request for one conversation by conversation_id, with client_req_id defaulting to
 * EventTypes.generateId(); urn is a body property, so the JSON adapter skips it.
 */
package veltedor.data.event

import com.squareup.moshi.JsonClass
import request.ClientRequest

@JsonClass(generateAdapter = true)
data class Conv_Get(
    val params: Params,
    override val client_req_id: String = EventTypes.generateId()
) : ClientRequest() {
    companion object {}
    override val urn = "urn:veltedor:client:conv:get"

    @JsonClass(generateAdapter = true)
    data class Params(
        val conversation_id: String
    )
}
