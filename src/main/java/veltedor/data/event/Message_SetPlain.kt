/*
 * Declares the set_plain client request with the same fields as set_pinned: params holding a
 * conversation id, a message number and a nullable from_message_nr, plus a client_req_id defaulted
 * by EventTypes.generateId(). MessageNrSource exposes the first two params fields.
 */
package veltedor.data.event

import com.squareup.moshi.JsonClass
import request.ClientRequest
import request.MessageNrSource

@JsonClass(generateAdapter = true)
data class Message_SetPlain(
    val params: Params,
    override val client_req_id: String = EventTypes.generateId()
) : ClientRequest(), MessageNrSource {
    override val urn: String = "urn:veltedor:client:message:set_plain"

    @JsonClass(generateAdapter = true)
    data class Params(
            val conversation_id: String,
            val message_nr: Long,
            val from_message_nr: Long?
    )

    /**
     * The MessageNrSource values come from params on each access.
     */
    override val conversationId: String
        get() = params.conversation_id

    override val messageNr: Long
        get() = params.message_nr

    companion object
}
