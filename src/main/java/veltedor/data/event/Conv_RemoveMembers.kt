/*
 * Carries the remove_members URN request: params hold a conversation_id and account_ids, and
 * client_req_id defaults to a fresh EventTypes.generateId() value.
 */
package veltedor.data.event

import com.squareup.moshi.JsonClass
import request.ClientRequest

@JsonClass(generateAdapter = true)
data class Conv_RemoveMembers(
    val params: Params,
    override val client_req_id: String = EventTypes.generateId()
) : ClientRequest() {

    /**
     * Wraps both arguments in Params and leaves client_req_id to its default.
     */
    constructor(conversation_id: String, account_ids: List<String>) :
            this(params = Params(conversation_id, account_ids))

    override val urn: String = "urn:veltedor:client:conv:remove_members"

    companion object

    @JsonClass(generateAdapter = true)
    data class Params(
        val conversation_id: String,
        val account_ids: List<String>
    )
}
