/*
 * Holds a client request for one organisation_id with a fixed urn; Moshi generates its adapter,
 * and client_req_id defaults to EventTypes.generateId() when omitted.
 */
package veltedor.data.event

import com.squareup.moshi.JsonClass
import request.ClientRequest

@JsonClass(generateAdapter = true)
data class Organisation_DisableEnforcePresence(
    val params: Params,

    override val client_req_id: String = EventTypes.generateId()
) : ClientRequest() {
    override val urn = "urn:veltedor:client:organisation:disable_enforce_presence"

    @JsonClass(generateAdapter = true)
    data class Params(
        val organisation_id: String
    )

    companion object
}
