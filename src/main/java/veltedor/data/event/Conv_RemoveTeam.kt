/*
 * Carries the remove_team URN request, with a conversation_id and team_id in params and a
 * client_req_id that defaults to EventTypes.generateId().
 */
package veltedor.data.event

import com.squareup.moshi.JsonClass
import request.ClientRequest

@JsonClass(generateAdapter = true)
data class Conv_RemoveTeam(
    val params: Params,
    override val client_req_id: String = EventTypes.generateId()
) : ClientRequest() {

    override val urn: String = "urn:veltedor:client:conv:remove_team"

    companion object

    @JsonClass(generateAdapter = true)
    data class Params(
        val conversation_id: String,
        val team_id: String
    )
}
