/*
 * Client request carrying a message id and a nullable list of attachment URLs under params, with a
 * fixed urn and client_req_id defaulting to EventTypes.generateId().
 */
package veltedor.data.event

import com.squareup.moshi.JsonClass
import request.ClientRequest

@JsonClass(generateAdapter = true)
data class MyMessage_EditAttachments(
        val params: Params,
        override val client_req_id: String = EventTypes.generateId()
) : ClientRequest() {
    override val urn = "urn:veltedor:client:my_message:edit_attachments"

    companion object

    @JsonClass(generateAdapter = true)
    data class Params(
            val message_id: String,
            val attachment_urls: List<String>?
    )
}
