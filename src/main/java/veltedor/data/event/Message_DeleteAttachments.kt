/*
 * Models a client request that deletes attachments from one message, sent with a fixed URN and a
 * request id that defaults to EventTypes.generateId() when none is given.
 */
package veltedor.data.event

import com.squareup.moshi.JsonClass
import request.ClientRequest

@JsonClass(generateAdapter = true)
data class Message_DeleteAttachments(
        val params: Params,
        override val client_req_id: String = EventTypes.generateId()
) : ClientRequest() {
    override val urn = "urn:veltedor:client:message:delete_attachments"

    @JsonClass(generateAdapter = true)
    data class Params(
            val conversation_id: String,
            val message_nr: Long,
            val attachment_urls: List<String>?,
            val from_message_nr: Long?
    )
}
