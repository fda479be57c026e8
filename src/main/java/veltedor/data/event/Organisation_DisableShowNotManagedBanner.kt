/*
 * A client request with a URN and params holding organisation_id. urn is a body property, so the
 * generated adapter neither reads nor writes it.
 */
package veltedor.data.event

import com.squareup.moshi.JsonClass
import request.ClientRequest

@JsonClass(generateAdapter = true)
data class Organisation_DisableShowNotManagedBanner
(
    val params: Params,
    override val client_req_id: String = EventTypes.generateId()
) : ClientRequest()  {
    override val urn: String = "urn:veltedor:client:organisation:disable_show_not_managed_banner"

    companion object

    @JsonClass(generateAdapter = true)
    data class Params
    (
        val organisation_id: String
    )
}
