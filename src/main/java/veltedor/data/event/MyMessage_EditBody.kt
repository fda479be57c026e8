/*
 * Client request holding a message_id and a new message text under a fixed URN; client_req_id is
 * generated when the caller gives none.
 */
package veltedor.data.event

import com.squareup.moshi.JsonClass
import request.ClientRequest

@JsonClass(generateAdapter = true)
data class MyMessage_EditBody(
    val params: Params,
    override val client_req_id: String = EventTypes.generateId()
) : ClientRequest() {

    override val urn: String = "urn:veltedor:client:my_message:edit_body"

    @JsonClass(generateAdapter = true)
    data class Params(
        val message_id: String,
        val message: String
    )

    companion object
}
