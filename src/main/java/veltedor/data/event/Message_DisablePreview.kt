/*
 * Models a client request for a single message, identified by conversation id and message number,
 * both exposed through MessageNrSource and read from params. It is sent with a fixed URN and a
 * generated request id.
 */
package veltedor.data.event

import com.squareup.moshi.JsonClass
import request.ClientRequest
import request.MessageNrSource

/**
 * Disable preview working for link inside given message.
 */
@JsonClass(generateAdapter = true)
data class Message_DisablePreview(
        val params: Params,
        override val client_req_id: String = EventTypes.generateId()
) : ClientRequest(), MessageNrSource {
    override val urn = "urn:veltedor:client:message:disable_preview"
    override val conversationId: String
        get() = params.conversation_id
    override val messageNr: Long
        get() = params.message_nr

    /**
     * Builds Params from the three values, and client_req_id falls back to
     * EventTypes.generateId().
     */
    constructor(
            conversation_id: String,
            messageNr: Long,
            fromMessageNr: Long?
    ) : this(Params(conversation_id, messageNr, fromMessageNr))

    @JsonClass(generateAdapter = true)
    data class Params(
            val conversation_id: String,
            val message_nr: Long,
            val from_message_nr: Long?
    )
}
