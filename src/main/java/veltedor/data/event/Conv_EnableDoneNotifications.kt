/*
 * Client request to turn on done notifications for one conversation. The one-argument constructor
 * wraps a bare id in Params, and conversationId exposes that same id to ConversationIdSource
 * users.
 */
package veltedor.data.event

import com.squareup.moshi.JsonClass
import request.ClientRequest
import request.ConversationIdSource

@JsonClass(generateAdapter = true)
data class Conv_EnableDoneNotifications(
        val params: Params,
        override val client_req_id: String = EventTypes.generateId()
) : ClientRequest(), ConversationIdSource {
    override val urn = "urn:veltedor:client:conv:enable_done_notifications"
    /**
     * The request id still comes from the primary constructor's default, EventTypes.generateId().
     */
    constructor(conversation_id: String) : this(Params(conversation_id))

    override val conversationId: String?
        get() = params.conversation_id

    companion object {}

    @JsonClass(generateAdapter = true)
    data class Params(
            val conversation_id: String
    )

}
