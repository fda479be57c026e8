package veltedor.data.event

import com.squareup.moshi.JsonClass
import request.ClientRequest

/**
 * Client request `conv:end_writing`: the account stopped writing
 * in the conversation given in [Params].
 */
@JsonClass(generateAdapter = true)
data class Conv_EndWriting(
    val params: Params,
    override val client_req_id: String = EventTypes.generateId()
) : ClientRequest() {
    companion object {}

    /**
     * This is fixed per class and left out of the JSON: the adapter handles only params and
     * client_req_id.
     */
    override val urn = "urn:veltedor:client:conv:end_writing"

    /**
     * conversation_id
     *     conversation_id of the conversation the account stopped writing in
     */
    @JsonClass(generateAdapter = true)
    data class Params(
        val conversation_id: String
    )
}
