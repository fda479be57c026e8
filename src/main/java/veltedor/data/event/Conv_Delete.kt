/*
 * Describes a request to delete one conversation by id, with a client_req_id generated unless one
 * is given.
 */
package veltedor.data.event

import com.squareup.moshi.JsonClass
import request.ClientRequest

@JsonClass(generateAdapter = true)
data class Conv_Delete(
    val params: Params,
    override val client_req_id: String = EventTypes.generateId()
) : ClientRequest() {

    override val urn: String get() = "urn:veltedor:client:conv:delete"

    /**
     * Builds Params from the id alone, so the default generates a new client_req_id.
     */
    constructor(conversation_id: String) : this(params = Params(conversation_id = conversation_id))

    companion object

    @JsonClass(generateAdapter = true)
    data class Params(
        val conversation_id: String
    )

}
