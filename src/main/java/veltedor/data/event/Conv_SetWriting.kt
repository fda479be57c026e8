/*
 * Declares the set_writing client request: a conversation id wrapped in Params plus a request id,
 * with a generated JSON adapter.
 */
package veltedor.data.event

import com.squareup.moshi.JsonClass
import request.ClientRequest

/**
 * The client_req_id default is computed afresh for each construction that omits it.
 */
@JsonClass(generateAdapter = true)
data class Conv_SetWriting(
        val params: Params,
        override val client_req_id: String = EventTypes.generateId()
) : ClientRequest() {
    override val urn = "urn:veltedor:client:conv:set_writing"

    @JsonClass(generateAdapter = true)
    data class Params(
            val conversation_id: String
    ) {
        override fun toString(): String = "Params(conversation_id=$conversation_id)"
    }

    override fun toString(): String = "Conv_SetWriting(params=$params, client_req_id=$client_req_id)"

    companion object
}
