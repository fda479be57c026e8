/*
 * Models the client request that adds a plain message to a conversation. Every payload field lives
 * in the nested Params object, and the message, subject and conversationId overrides read from it
 * rather than holding their own copies.
 */
package veltedor.data.event

import com.squareup.moshi.JsonClass
import request.ClientRequest
import request.ConversationScoped

@JsonClass(generateAdapter = true)
data class Message_AddPlain(
    val params: Params,
    override val client_req_id: String = EventTypes.generateId()
) : ClientRequest(), ConversationScoped {

    /**
     * Packs flat arguments into Params. client_req_id is left to its default, so every call draws
     * a new id from EventTypes.generateId.
     */
    constructor(
        conversation_id: String,
        message: String?,
        subject: String?,
        attachmentUrls: List<String>?,
        fromMessageNr: Long?,
        replyToMessageNr: Long?
    ) : this(
        Params(
            conversation_id = conversation_id,
            message = message,
            subject = subject,
            attachment_urls = attachmentUrls,
            from_message_nr = fromMessageNr,
            reply_to_message_nr = replyToMessageNr
        )
    )

    override val urn get() = "urn:veltedor:client:message:add_plain"
    override val message get() = params.message
    override val subject get() = params.subject
    override val conversationId get() = params.conversation_id

    @JsonClass(generateAdapter = true)
    data class Params(
        val conversation_id: String,
        val message: String?,
        val subject: String?,
        val attachment_urls: List<String>?,
        val from_message_nr: Long?,
        val reply_to_message_nr: Long?
    )

    companion object
}
