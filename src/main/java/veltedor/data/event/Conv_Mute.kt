package veltedor.data.event

import com.squareup.moshi.JsonClass
import request.ClientRequest

@JsonClass(generateAdapter = true)
data class Conv_Mute(
    val params: Params,
    override val client_req_id: String = EventTypes.generateId()
) : ClientRequest() {
    override val urn: String = "urn:veltedor:client:conv:mute"

    /**
     * client_req_id takes its default.
     */
    constructor(conversation_id: String) : this(Params(conversation_id))

    @JsonClass(generateAdapter = true)
    data class Params(
        val conversation_id: String
    )

    companion object
}
