/*
 * Request model for the urn below, holding a conversation_id in Params and a client_req_id that
 * defaults to EventTypes.generateId().
 */
package veltedor.data.event

import com.squareup.moshi.JsonClass
import request.ClientRequest

@JsonClass(generateAdapter = true)
data class Conv_ConvEnableDisclose(
        val params: Params,
        override val client_req_id: String = EventTypes.generateId()
) : ClientRequest() {
    /**
     * Builds Params from the bare id and keeps the default client_req_id.
     */
    constructor( conversation_id: String): this(Params(conversation_id))
    override val urn
        get() = "urn:veltedor:client:conv:conv_enable_disclose"

    companion object

    @JsonClass(generateAdapter = true)
    data class Params(
            val conversation_id: String
    )
}
