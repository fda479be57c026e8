/*
 * Declares a client request with an organisation_id parameter and a fixed urn. Its client_req_id
 * defaults to a newly generated id when none is given.
 */
package veltedor.data.event

import com.squareup.moshi.JsonClass
import request.ClientRequest

@JsonClass(generateAdapter = true)
data class Organisation_EnableShowOutsideMembersBanner(val params: Params,
		override val client_req_id: String = EventTypes.generateId()) :
		ClientRequest() {
	override val urn: String = "urn:veltedor:client:organisation:enable_show_outside_members_banner"

	@JsonClass(generateAdapter = true)
	data class Params(val organisation_id: String)

	companion object
}
