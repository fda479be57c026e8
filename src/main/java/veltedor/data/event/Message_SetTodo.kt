/*
 * Request under the set_todo urn whose params name a conversation, a message number and an
 * optional from_message_nr. MessageNrSource exposes the first two by reading params. client_req_id
 * defaults to a new EventTypes.generateId() value.
 */
package veltedor.data.event

import com.squareup.moshi.JsonClass
import request.ClientRequest
import request.MessageNrSource

@JsonClass(generateAdapter = true)
data class Message_SetTodo(
    val params: Params,
    override val client_req_id: String = EventTypes.generateId()
) : ClientRequest(), MessageNrSource {
    override val urn = "urn:veltedor:client:message:set_todo"

    override val conversationId: String
        get() = params.conversation_id
    override val messageNr: Long
        get() = params.message_nr

    /**
     * Only Params is passed on, so every instance built this way gets a freshly generated
     * client_req_id.
     */
    constructor(conversation_id: String, message_nr: Long, from_message_nr: Long?)
        : this(Params(conversation_id, message_nr, from_message_nr))

    @JsonClass(generateAdapter = true)
    data class Params(
        val conversation_id: String,

        val message_nr: Long,

        val from_message_nr: Long?
    )

    companion object
}
