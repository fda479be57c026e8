/*
 * Request with a set_done URN carrying only a message_id; client_req_id defaults to a generated
 * id.
 */
package veltedor.data.event

import com.squareup.moshi.JsonClass
import request.ClientRequest

@JsonClass(generateAdapter = true)
data class MyMessage_SetDone(
    val params: Params,
    override val client_req_id: String = EventTypes.generateId()
) : ClientRequest() {

    override val urn: String = "urn:veltedor:client:my_message:set_done"

    /**
     * Builds Params from the bare id and keeps the default client_req_id.
     */
    constructor(message_id: String) : this(Params(message_id))

    @JsonClass(generateAdapter = true)
    data class Params(
        val message_id: String,
    )

    companion object
}
