/*
 * Client request to end editing of one message, identified by conversation id and message number,
 * with client_req_id generated unless supplied.
 */
package veltedor.data.event

import com.squareup.moshi.JsonClass
import request.ClientRequest

@JsonClass(generateAdapter = true)
data class Message_EndEditing(
	val params: Params,
	override val client_req_id: String = EventTypes.generateId()
) : ClientRequest() {

	override val urn = "urn:veltedor:client:message:end_editing"

	@JsonClass(generateAdapter = true)
	data class Params(
		val conversation_id: String,
		val message_nr: Long,
	)

	companion object
}
