/*
 * Request under the set_unpinned urn carrying a conversation_id, a message_nr and an optional
 * from_message_nr, and exposing the first two through MessageNrSource. client_req_id is generated
 * by EventTypes.generateId() unless one is given.
 */
package veltedor.data.event

import com.squareup.moshi.JsonClass
import request.ClientRequest
import request.MessageNrSource

@JsonClass(generateAdapter = true)
data class Message_SetUnpinned(
    val params: Params,
    override val client_req_id: String = EventTypes.generateId()
) : ClientRequest(), MessageNrSource {
    /**
     * Because urn is declared in the body, it does not take part in the data class's equals,
     * hashCode or copy.
     */
    override val urn = "urn:veltedor:client:message:set_unpinned"

    /**
     * Both MessageNrSource values are read from params on each access.
     */
    override val conversationId: String
        get() = params.conversation_id
    override val messageNr: Long
        get() = params.message_nr

    @JsonClass(generateAdapter = true)
    data class Params(
        val conversation_id: String,

        val message_nr: Long,

        val from_message_nr: Long?
    )

    companion object
}
