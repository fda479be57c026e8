package veltedor.data.event

import com.squareup.moshi.JsonClass
import request.ClientRequest

@JsonClass(generateAdapter = true)
data class Conv_AddAdmins(
    val params: Params,
    override val client_req_id: String = EventTypes.generateId()
) : ClientRequest() {

    /**
     * Wraps both values into Params and leaves client_req_id to its default, so each call gets a
     * fresh generated id.
     */
    constructor(conversation_id: String, account_ids: List<String>) : this(Params(conversation_id,account_ids))

    /**
     * Fixed per type and outside the constructor, so it is not part of the JSON.
     */
    override val urn = "urn:veltedor:client:conv:add_admins"

    companion object

    /**
     * params of [Conv_AddAdmins].
     *
     * @property conversation_id id of the conversation
     * @property account_ids     ids of the accounts
     */
    @JsonClass(generateAdapter = true)
    data class Params(
        val conversation_id: String,
        val account_ids: List<String>
    )
}
