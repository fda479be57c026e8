/*
 * Describes the Message_AddPinned client request: Params carries the conversation id, an optional
 * message, subject, attachment URLs and from_message_nr, and the ConversationScoped members read
 * straight through to Params.
 */
package veltedor.data.event

import com.squareup.moshi.JsonClass
import request.ClientRequest
import request.ConversationScoped

@JsonClass(generateAdapter = true)
data class Message_AddPinned(
        val params: Params,
        override val client_req_id: String = EventTypes.generateId()
) : ClientRequest(), ConversationScoped {
    @JsonClass(generateAdapter = true)
    data class Params(
        val conversation_id: String,
        val message: String?,
        val subject: String?,
        val attachment_urls: List<String>?,
        val from_message_nr: Long?
    )

    /**
     * Builds Params from flat arguments, while client_req_id falls back to
     * EventTypes.generateId().
     */
    constructor(conversation_id: String, message: String?, subject: String?, attachmentUrls: List<String>?, fromMessageNr: Long?) : this(
        Params(conversation_id, message, subject, attachmentUrls, fromMessageNr)
    )

    /**
     * These are getters rather than stored values, so they always return what params currently
     * holds.
     */
    override val message: String? get() = params.message
    override val subject: String? get() = params.subject
    override val conversationId: String get() = params.conversation_id

    override val urn: String = "urn:veltedor:client:message:add_pinned"

    companion object
}
