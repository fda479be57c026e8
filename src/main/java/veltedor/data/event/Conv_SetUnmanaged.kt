/*
 * Carries only a conversation_id in Params under the set_unmanaged URN. client_req_id comes from
 * EventTypes.generateId() when it is not passed.
 */
package veltedor.data.event

import com.squareup.moshi.JsonClass
import request.ClientRequest

@JsonClass(generateAdapter = true)
data class Conv_SetUnmanaged(
        val params: Params,
        override val client_req_id: String = EventTypes.generateId()
) : ClientRequest() {
    constructor(conversation_id: String)
    : this(Params(conversation_id))

    override val urn = "urn:veltedor:client:conv:set_unmanaged"

    companion object

    @JsonClass(generateAdapter = true)
    data class Params(
            val conversation_id: String
    )
}
