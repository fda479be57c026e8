/*
 * Models a client request that removes one reaction from a message, identified by conversation id
 * and message number. Through MessageNrSource it exposes both values straight from params, and the
 * request id defaults to EventTypes.generateId().
 */
package veltedor.data.event

import com.squareup.moshi.JsonClass
import request.ClientRequest
import request.MessageNrSource

@JsonClass(generateAdapter = true)
data class Message_DeleteReaction(
        val params: Params,
        override val client_req_id: String = EventTypes.generateId()
) : ClientRequest(), MessageNrSource {
    override val urn = "urn:veltedor:client:message:delete_reaction"
    override val conversationId: String
        get() = params.conversation_id
    override val messageNr: Long
        get() = params.message_nr

    /**
     * Wraps the loose arguments into Params, so callers need not build it; client_req_id takes its
     * default.
     */
    constructor(
            conversation_id: String,
            messageNr: Long,
            reaction: String,
            fromMessageNr: Long?
    ) : this(Params(conversation_id, messageNr, reaction, fromMessageNr))

    @JsonClass(generateAdapter = true)
    data class Params(
            val conversation_id: String,
            val message_nr: Long,
            val reaction: String,
            val from_message_nr: Long?
    )
}
