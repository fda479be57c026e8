/*
 * A client request with a fixed URN and params holding organisation_id; omitting client_req_id
 * makes each instance call EventTypes.generateId().
 */
package veltedor.data.event

import com.squareup.moshi.JsonClass
import request.ClientRequest

@JsonClass(generateAdapter = true)
data class Organisation_DisableShowOutsideMembersBanner
(
    val params: Params,
    override val client_req_id: String = EventTypes.generateId()
) : ClientRequest()  {
    override val urn: String = "urn:veltedor:client:organisation:disable_show_outside_members_banner"

    companion object

    @JsonClass(generateAdapter = true)
    data class Params
    (
        val organisation_id: String
    )
}
