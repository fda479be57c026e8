/*
 * Declares the request that adds a section to a conversation, named by section_name and placed
 * using a nullable prev_section_id. It reports its conversation through ConversationIdSource.
 */
package veltedor.data.event

import com.squareup.moshi.JsonClass
import request.ClientRequest
import request.ConversationIdSource

@JsonClass(generateAdapter = true)
data class Section_Task_Add(val params: Params, override val client_req_id: String
		= EventTypes.generateId()) : ClientRequest(), ConversationIdSource {
	override val urn: String = "urn:veltedor:client:section:task:add"

	/**
	 * Builds Params from the three values and leaves client_req_id to its generated default.
	 */
	constructor(conversation_id: String, section_name: String, prev_section_id: String?) :
			this(Params(conversation_id, section_name, prev_section_id))

	@JsonClass(generateAdapter = true)
	data class Params(val conversation_id: String,
			val section_name: String,
			val prev_section_id: String?)

	companion object {}

	/**
	 * Always non-null here, since it reads the required params.conversation_id.
	 */
	override val conversationId: String?
		get() = params.conversation_id
}
