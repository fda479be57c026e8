/*
 * Models the client request that puts a reaction on a single message, addressed by conversation id
 * and message number. The payload sits in Params, and the conversationId and messageNr overrides
 * read from it. Unlike the message requests, message_nr and reaction can't be null.
 */
package veltedor.data.event

import com.squareup.moshi.JsonClass
import request.ClientRequest
import request.MessageNrSource

@JsonClass(generateAdapter = true)
data class Message_AddReaction(
    val params: Params,
    override val client_req_id: String = EventTypes.generateId()
) : ClientRequest(), MessageNrSource {

    constructor(
        conversation_id: String,
        messageNr: Long,
        reaction: String,
        fromMessageNr: Long?
    ) : this(
        Params(
            conversation_id = conversation_id,
            message_nr = messageNr,
            reaction = reaction,
            from_message_nr = fromMessageNr
        )
    )

    override val urn get() = "urn:veltedor:client:message:add_reaction"
    override val conversationId get() = params.conversation_id
    override val messageNr get() = params.message_nr

    @JsonClass(generateAdapter = true)
    data class Params(
        val conversation_id: String,
        val message_nr: Long,
        val reaction: String,
        val from_message_nr: Long?
    )

    companion object
}
