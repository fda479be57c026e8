/*
 * Models the client request that adds a to-do message to a conversation. Its fields match the
 * plain-message request, except that it adds an optional list of assignee ids and has no reply-to
 * number. The message, subject and conversationId overrides read from Params, and each instance
 * gets a fresh request id unless one is supplied.
 */
package veltedor.data.event

import com.squareup.moshi.JsonClass
import request.ClientRequest
import request.ConversationScoped

@JsonClass(generateAdapter = true)
data class Message_AddTodo(
    val params: Params,
    override val client_req_id: String = EventTypes.generateId()
) : ClientRequest(), ConversationScoped {

    /**
     * Wraps flat arguments into Params. Note that assigneeIds comes before fromMessageNr in the
     * argument order.
     */
    constructor(
        conversation_id: String,
        message: String?,
        subject: String?,
        attachmentUrls: List<String>?,
        assigneeIds: List<String>?,
        fromMessageNr: Long?
    ) : this(
        Params(
            conversation_id = conversation_id,
            message = message,
            subject = subject,
            attachment_urls = attachmentUrls,
            assignee_ids = assigneeIds,
            from_message_nr = fromMessageNr
        )
    )

    override val urn get() = "urn:veltedor:client:message:add_todo"
    override val message get() = params.message
    override val subject get() = params.subject
    override val conversationId get() = params.conversation_id

    @JsonClass(generateAdapter = true)
    data class Params(
        val conversation_id: String,
        val message: String?,
        val subject: String?,
        val attachment_urls: List<String>?,
        val assignee_ids: List<String>?,
        val from_message_nr: Long?
    )

    companion object
}
