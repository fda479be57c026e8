/*
 * Request model for the urn below, wrapping a conversation_id in Params and defaulting
 * client_req_id to EventTypes.generateId().
 */
package veltedor.data.event

import com.squareup.moshi.JsonClass
import request.ClientRequest

@JsonClass(generateAdapter = true)
data class Conv_ConvEnableAutojoin(
        val params: Params,
        override val client_req_id: String = EventTypes.generateId()
) : ClientRequest() {
    /**
     * Convenience form that takes only the id and leaves client_req_id to its default.
     */
    constructor(conversation_id: String): this(Params(conversation_id))
    override val urn
        get() = "urn:veltedor:client:conv:conv_enable_autojoin"

    companion object

    @JsonClass(generateAdapter = true)
    data class Params(
            val conversation_id: String
    )
}
