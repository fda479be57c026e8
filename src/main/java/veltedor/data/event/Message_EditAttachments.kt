/*
 * A request tagged with the edit_attachments urn, carrying a conversation id, a message number, an
 * optional URL list and an optional source message number. client_req_id is generated by default.
 */
package veltedor.data.event

import request.ClientRequest
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Message_EditAttachments(
        val params: Params,

        override val client_req_id: String = EventTypes.generateId()
) : ClientRequest() {

    @JsonClass(generateAdapter = true)
    data class Params(
            val conversation_id: String,

            val message_nr: Long,

            val attachment_urls: List<String>?,

            val from_message_nr: Long?
    )

    override val urn = "urn:veltedor:client:message:edit_attachments"

    companion object

}
