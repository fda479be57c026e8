package veltedor.data.event

import com.squareup.moshi.JsonClass
import request.ClientRequest

/**
 * The request is sent as type "urn:veltedor:client:organisation:get". Each instance built without
 * client_req_id gets a newly generated id.
 */
@JsonClass(generateAdapter = true)
data class Organisation_Get(
		val params: Organisation_Get.Params,
		override val client_req_id: String = EventTypes.generateId()
) : ClientRequest() {
	override val urn: String = "urn:veltedor:client:organisation:get"

	/**
	 * Wraps the bare id in Params and leaves client_req_id to its default.
	 */
	constructor(organisation_id: String) : this(Params(organisation_id))

	@JsonClass(generateAdapter = true)
	data class Params(val organisation_id: String)

	companion object
}
