/*
 * Client request carrying only a message id under params, tagged with a fixed urn. The secondary
 * constructor wraps that id, and client_req_id defaults to EventTypes.generateId() when omitted.
 */
package veltedor.data.event

import com.squareup.moshi.JsonClass
import request.ClientRequest

@JsonClass(generateAdapter = true)
data class MyMessage_Delete(
        val params: Params,
        override val client_req_id: String = EventTypes.generateId()
) : ClientRequest() {
    override val urn = "urn:veltedor:client:my_message:delete"

    constructor(message_id: String) : this(Params(message_id = message_id))

    companion object

    @JsonClass(generateAdapter = true)
    data class Params(
            val message_id: String
    )
}
