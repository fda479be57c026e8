/*
 * Declares the set_pinned client request, whose params hold a conversation id, a message number
 * and a nullable from_message_nr. The first two are exposed through MessageNrSource. client_req_id
 * defaults to an EventTypes.generateId() value when none is supplied.
 */
package veltedor.data.event

import com.squareup.moshi.JsonClass
import request.ClientRequest
import request.MessageNrSource

@JsonClass(generateAdapter = true)
data class Message_SetPinned(
    val params: Params,
    override val client_req_id: String = EventTypes.generateId()
) : ClientRequest(),
        MessageNrSource {
    override val urn: String = "urn:veltedor:client:message:set_pinned"

    @JsonClass(generateAdapter = true)
    data class Params(
        val conversation_id: String,
        val message_nr: Long,
        val from_message_nr: Long?
    )

    /**
     * The MessageNrSource values are read from params on every access and are not stored
     * separately.
     */
    override val conversationId: String
        get() = params.conversation_id

    override val messageNr: Long
        get() = params.message_nr

    companion object
}
