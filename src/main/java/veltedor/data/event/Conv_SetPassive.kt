/*
 * Client request that pairs params naming one conversation with a client_req_id, which
 * EventTypes.generateId() supplies when omitted; urn is fixed.
 */
package veltedor.data.event

import com.squareup.moshi.JsonClass
import request.ClientRequest

@JsonClass(generateAdapter = true)
public data class Conv_SetPassive(
    val params: Params,
    override val client_req_id: String = EventTypes.generateId()
) : ClientRequest() {

    override val urn: String = "urn:veltedor:client:conv:set_passive"

    @JsonClass(generateAdapter = true)
    data class Params(
        val conversation_id: String
    )

    companion object
}
