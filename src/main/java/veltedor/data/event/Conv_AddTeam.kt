/*
 * Carries a conversation id and a team id as params of the add_team client request, whose
 * client_req_id defaults to EventTypes.generateId().
 */
package veltedor.data.event

import com.squareup.moshi.JsonClass
import request.ClientRequest

@JsonClass(generateAdapter = true)
data class Conv_AddTeam(
    val params: Params,
    override val client_req_id: String = EventTypes.generateId()
): ClientRequest() {
  override val urn = "urn:veltedor:client:conv:add_team"

  companion object

  @JsonClass(generateAdapter = true)
  data class Params(
      val conversation_id: String,
      val team_id: String
  )
}
