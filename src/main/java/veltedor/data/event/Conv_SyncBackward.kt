/*
 * Declares the sync_backward client request, whose Params pair a conversation id with a Long
 * bw_message_nr; its JSON adapter is generated.
 */
package veltedor.data.event

import com.squareup.moshi.JsonClass
import request.ClientRequest

/**
 * Leaving out client_req_id, in code or in JSON, calls EventTypes.generateId() again for each new
 * instance.
 */
@JsonClass(generateAdapter = true)
data class Conv_SyncBackward(
        val params: Params,
        override val client_req_id: String = EventTypes.generateId()
) : ClientRequest() {
    override val urn = "urn:veltedor:client:conv:sync_backward"

    @JsonClass(generateAdapter = true)
    data class Params(
            val conversation_id: String,
            val bw_message_nr: Long
    ) {
        override fun toString(): String = "Params(conversation_id=$conversation_id, bw_message_nr=$bw_message_nr)"
    }

    override fun toString(): String = "Conv_SyncBackward(params=$params, client_req_id=$client_req_id)"

    companion object
}
