/*
 * Holds a client request for one conversation with an optional sync cursor and optional limit,
 * under a fixed urn; conversationId reads through to params, so ConversationIdSource users see the
 * same id.
 */
package veltedor.data.event

import com.squareup.moshi.JsonClass
import request.ClientRequest
import request.ConversationIdSource

@JsonClass(generateAdapter = true)
data class Conv_Pin_Sync(
    val params: Params,
    override val client_req_id: String = EventTypes.generateId(),
) : ClientRequest(), ConversationIdSource {
    override val conversationId: String
        get() = params.conversation_id
    override val urn: String = "urn:veltedor:client:conv:pin:sync"

    constructor(conversation_id: String, syncCursor: String?, limit: Long?) :
        this(Params(conversation_id, syncCursor, limit))

    @JsonClass(generateAdapter = true)
    data class Params(
        val conversation_id: String,
        val sync_cursor: String?,
        val limit: Long?,
    )

    companion object
}
