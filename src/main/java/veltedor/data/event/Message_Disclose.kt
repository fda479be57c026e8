/*
 * A request tagged with the disclose urn, carrying a conversation id, a message number and
 * optional account and team id lists. client_req_id defaults to EventTypes.generateId().
 */
package veltedor.data.event

import request.ClientRequest
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Message_Disclose(
        val params: Params,

        override val client_req_id: String = EventTypes.generateId()
) : ClientRequest() {

    @JsonClass(generateAdapter = true)
    data class Params(
            val conversation_id: String,

            val account_ids: List<String>?,

            val team_ids: List<String>?,

            val message_nr: Long
    )

    override val urn = "urn:veltedor:client:message:disclose"

    companion object

}
