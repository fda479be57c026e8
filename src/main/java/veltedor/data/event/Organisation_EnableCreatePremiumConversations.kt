/*
 * A client request with a fixed URN and params holding organisation_id; client_req_id falls back
 * to EventTypes.generateId() when no id is passed.
 */
package veltedor.data.event

import com.squareup.moshi.JsonClass
import request.ClientRequest

@JsonClass(generateAdapter = true)
data class Organisation_EnableCreatePremiumConversations
(
    val params: Params,
    override val client_req_id: String = EventTypes.generateId()
) : ClientRequest()  {
    override val urn: String = "urn:veltedor:client:organisation:enable_create_premium_conversations"

    companion object

    @JsonClass(generateAdapter = true)
    data class Params
    (
        val organisation_id: String
    )
}
