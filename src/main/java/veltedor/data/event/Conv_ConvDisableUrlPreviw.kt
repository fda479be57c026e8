/*
 * Request model for the urn below, carrying a conversation_id inside Params plus a client_req_id
 * that defaults to EventTypes.generateId().
 */
package veltedor.data.event

import com.squareup.moshi.JsonClass
import request.ClientRequest

@JsonClass(generateAdapter = true)
data class Conv_ConvDisableUrlPreviw(
        val params: Params,
        override val client_req_id: String = EventTypes.generateId()
) : ClientRequest() {
    /**
     * Wraps the bare id in Params and leaves client_req_id to its default.
     */
    constructor(conversation_id: String): this(Params(conversation_id))
    override val urn
        get() = "urn:veltedor:client:conv:conv_disable_url_previw"

    companion object

    @JsonClass(generateAdapter = true)
    data class Params(
            val conversation_id: String
    )
}
