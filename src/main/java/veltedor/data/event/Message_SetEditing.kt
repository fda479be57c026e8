/*
 * Declares the set_editing client request, whose params hold a conversation id and a message
 * number. When no client_req_id is given, it defaults to a fresh EventTypes.generateId() value.
 */
package veltedor.data.event

import com.squareup.moshi.JsonClass
import request.ClientRequest

@JsonClass(generateAdapter = true)
data class Message_SetEditing(
    val params: Params,
    override val client_req_id: String = EventTypes.generateId()
) : ClientRequest() {
    override val urn: String = "urn:veltedor:client:message:set_editing"

    @JsonClass(generateAdapter = true)
    data class Params(
        val conversation_id: String,
        val message_nr: Long
    )

    companion object
}
