/*
 * Client request to change a message body, keyed by conversation id and message number;
 * client_req_id falls back to EventTypes.generateId() when omitted.
 */
package veltedor.data.event

import com.squareup.moshi.JsonClass
import request.ClientRequest

@JsonClass(generateAdapter = true)
data class Message_EditBody(
	val params: Params,
	override val client_req_id: String = EventTypes.generateId()
) : ClientRequest() {

	override val urn = "urn:veltedor:client:message:edit_body"

	@JsonClass(generateAdapter = true)
	data class Params(
		val conversation_id: String,
		val message_nr: Long,
		val message: String?,
		val from_message_nr: Long?,
	)

	companion object
}
