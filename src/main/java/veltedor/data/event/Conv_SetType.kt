/*
 * Holds a conversation_id and mk_conv_type in Params under the set_type URN. The two-string
 * constructor builds Params, and client_req_id defaults to a fresh EventTypes.generateId() value
 * unless one is given.
 */
package veltedor.data.event

import com.squareup.moshi.JsonClass
import request.ClientRequest

@JsonClass(generateAdapter = true)
data class Conv_SetType(
        val params: Params,
        override val client_req_id: String = EventTypes.generateId()
) : ClientRequest() {
    constructor(conversation_id: String, mk_conv_type: String)
    : this(Params(conversation_id, mk_conv_type))

    override val urn = "urn:veltedor:client:conv:set_type"

    companion object

    @JsonClass(generateAdapter = true)
    data class Params(
            val conversation_id: String,
            val mk_conv_type: String
    )
}
