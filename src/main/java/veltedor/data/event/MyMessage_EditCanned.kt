/*
 * Client request that edits a message using a canned entry named canned_name; the message text and
 * attachment_urls may be null, and client_req_id is generated when not given.
 */
package veltedor.data.event

import com.squareup.moshi.JsonClass
import request.ClientRequest

@JsonClass(generateAdapter = true)
data class MyMessage_EditCanned(
    val params: Params,
    override val client_req_id: String = EventTypes.generateId()
) : ClientRequest() {

    override val urn: String = "urn:veltedor:client:my_message:edit_canned"

    @JsonClass(generateAdapter = true)
    data class Params(
        val canned_name: String,
        val message: String?,
        val message_id: String,
        val attachment_urls: List<String>?
    )

    companion object
}
