/*
 * Carries a client request that targets a single organisation_id, with a fixed urn and a
 * client_req_id generated by EventTypes when not supplied.
 */
package veltedor.data.event

import com.squareup.moshi.JsonClass
import request.ClientRequest

@JsonClass(generateAdapter = true)
data class Organisation_DisableHideMembers(
    val params: Params,

    override val client_req_id: String = EventTypes.generateId()
) : ClientRequest() {
    override val urn = "urn:veltedor:client:organisation:disable_hide_members"

    @JsonClass(generateAdapter = true)
    data class Params(
        val organisation_id: String
    )

    companion object
}
