package veltedor.data.event

import com.squareup.moshi.JsonClass
import request.ClientRequest

/**
 * Marks the messages of a conversation unread from message_nr on.
 */
@JsonClass(generateAdapter = true)
data class Message_MarkUnread(
    val params: Params,
    override val client_req_id: String = EventTypes.generateId()
) : ClientRequest() {
    override val urn: String = "urn:veltedor:client:message:mark_unread"

    /**
     * client_req_id takes its default; the optional message numbers may be left out.
     */
    constructor(
        conversation_id: String,
        message_nr: Long,
        old_message_nr: Long? = null,
        from_message_nr: Long? = null
    ) : this(Params(conversation_id, message_nr, old_message_nr, from_message_nr))

    @JsonClass(generateAdapter = true)
    data class Params(
        val conversation_id: String,
        val message_nr: Long,
        val old_message_nr: Long?,
        val from_message_nr: Long?
    )

    companion object
}
