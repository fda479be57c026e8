/*
 * Request carrying a conversation_id, a message_nr, an is_spam flag and an optional
 * from_message_nr under the set_spam urn. Each construction without an explicit id gets a new
 * EventTypes.generateId() value.
 */
package veltedor.data.event

import com.squareup.moshi.JsonClass
import request.ClientRequest

@JsonClass(generateAdapter = true)
data class Message_SetSpam(
    val params: Params,
    override val client_req_id: String = EventTypes.generateId()
) : ClientRequest() {
    override val urn = "urn:veltedor:client:message:set_spam"

    @JsonClass(generateAdapter = true)
    data class Params(
        val conversation_id: String,

        val message_nr: Long,

        val is_spam: Boolean,

        val from_message_nr: Long?
    )

    companion object
}
