/*
 * Client request under the conv disclose URN, pairing a conversation id and optional account and
 * team id lists with a request id that is generated when none is given.
 */
package veltedor.data.event

import com.squareup.moshi.JsonClass
import request.ClientRequest

@JsonClass(generateAdapter = true)
data class Conv_Disclose(
        val params: Params,
        override val client_req_id: String = EventTypes.generateId()
) : ClientRequest() {
    override val urn = "urn:veltedor:client:conv:disclose"

    companion object {}

    @JsonClass(generateAdapter = true)
    data class Params(
            val conversation_id: String,
            val account_ids: List<String>?,
            val team_ids: List<String>?
    )

}
