package veltedor.data.event

import com.squareup.moshi.JsonClass
import request.ClientRequest

/**
 * Client request `conv:fork`: forks the conversation with conversation_id
 * into a new conversation with the accounts given in account_ids or
 * belonging to the teams given in team_ids.
 */
@JsonClass(generateAdapter = true)
data class Conv_Fork(
    val params: Params,
    override val client_req_id: String = EventTypes.generateId()
): ClientRequest() {
    companion object {}

    override val urn = "urn:veltedor:client:conv:fork"

    /**
     * Arguments map positionally onto Params. account_ids and team_ids share one type, so swapping
     * them here or reordering Params still compiles. Omitted options become null, and
     * client_req_id takes a freshly generated id.
     */
    constructor(
        conversation_id: String,
        accountIds: List<String>?=null,
        teamIds: List<String>?=null,
        isManaged: Boolean?=null,
        mkConvType: String?=null
    ): this(Params(conversation_id, accountIds, teamIds, isManaged, mkConvType))

    /**
     * conversation_id
     *     The conversation_id of the conversation to fork.
     * account_ids optional
     *     List of account ids that will be added to the new conversation.
     * team_ids optional
     *     List of team ids whose accounts will be added to the new conversation.
     * is_managed optional
     *     Whether the new conversation is managed or not.
     * mk_conv_type optional
     *     Type of the new conversation.
     */
    @JsonClass(generateAdapter = true)
    data class Params(
        val conversation_id: String,
        val account_ids: List<String>?,
        val team_ids: List<String>?,
        val is_managed: Boolean?,
        val mk_conv_type: String?
    )
}
