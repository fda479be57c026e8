/*
 * Client request carrying a message id, new text and a nullable list of attachment URLs under
 * params, tagged with a fixed urn. The secondary constructor builds Params positionally, and
 * client_req_id defaults to EventTypes.generateId().
 */
package veltedor.data.event

import com.squareup.moshi.JsonClass
import request.ClientRequest

@JsonClass(generateAdapter = true)
data class MyMessage_Edit(
        val params: Params,
        override val client_req_id: String = EventTypes.generateId()
) : ClientRequest() {
    override val urn = "urn:veltedor:client:my_message:edit"

    constructor(message_id: String, message: String, attachmentUrls: List<String>?) : this(Params(message_id, message, attachmentUrls))

    companion object

    @JsonClass(generateAdapter = true)
    data class Params(
            val message_id: String,
            val message: String,
            val attachment_urls: List<String>?
    )
}
