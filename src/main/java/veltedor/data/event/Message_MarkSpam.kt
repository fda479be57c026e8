package veltedor.data.event

import com.squareup.moshi.JsonClass
import request.ClientRequest

@JsonClass(generateAdapter = true)
data class Message_MarkSpam(
    val params: Params,
    override val client_req_id: String = EventTypes.generateId()
) : ClientRequest() {
    override val urn: String = "urn:veltedor:client:message:mark_spam"

    @JsonClass(generateAdapter = true)
    data class Params(
        val conversation_id: String,
        val message_nr: Long,
        val from_message_nr: Long?
    )

    companion object
}
