/*
 * Describes a conversation-creation request whose Params carries ten optional settings, each
 * possibly null. A client_req_id is generated unless one is supplied.
 */
package veltedor.data.event

import com.squareup.moshi.JsonClass
import request.ClientRequest

@JsonClass(generateAdapter = true)
data class Conv_Create(
    val params: Params,
    override val client_req_id: String = EventTypes.generateId()
) : ClientRequest() {

    override val urn: String get() = "urn:veltedor:client:conv:create"

    /**
     * Every argument defaults to null, so callers name only the settings they use; each camelCase
     * argument is copied into the matching snake_case field.
     */
    constructor(
        topic: String? = null,
        accountIds: List<String>? = null,
        teamIds: List<String>? = null,
        isAutojoin: Boolean? = null,
        isDisclose: Boolean? = null,
        isInvite: Boolean? = null,
        isList: Boolean? = null,
        isManaged: Boolean? = null,
        mkConvType: String? = null,
        isBusiness: Boolean? = null
    ) : this(params = Params(
        topic = topic,
        account_ids = accountIds,
        team_ids = teamIds,
        is_autojoin = isAutojoin,
        is_disclose = isDisclose,
        is_invite = isInvite,
        is_list = isList,
        is_managed = isManaged,
        mk_conv_type = mkConvType,
        is_business = isBusiness
    ))

    companion object

    /**
     * The property names are the JSON keys Moshi uses, which is why they stay snake_case.
     */
    @JsonClass(generateAdapter = true)
    data class Params(
        val topic: String?,
        val account_ids: List<String>?,
        val team_ids: List<String>?,
        val is_autojoin: Boolean?,
        val is_disclose: Boolean?,
        val is_invite: Boolean?,
        val is_list: Boolean?,
        val is_managed: Boolean?,
        val mk_conv_type: String?,
        val is_business: Boolean?
    )

}
