package veltedor.data.event

import com.squareup.moshi.JsonClass
import request.ClientRequest

/**
 * Activate conversation.
 */
@JsonClass(generateAdapter = true)
data class Conv_Activate(
    val params: Params,
    override val client_req_id: String = EventTypes.generateId()
) : ClientRequest() {

    /**
     * Declared in the body, not the constructor, so the generated adapter never reads or writes
     * it.
     */
    override val urn = "urn:veltedor:client:conv:activate"

    companion object

    /**
     * params of [Conv_Activate].
     *
     * @property conversation_id id of the conversation
     */
    @JsonClass(generateAdapter = true)
    data class Params(val conversation_id: String)
}
