/*
 * Carries a conversation id, account ids and an optional is_business flag as params of the
 * add_members client request; Moshi generates its JSON adapter.
 */
package veltedor.data.event

import com.squareup.moshi.JsonClass
import request.ClientRequest

@JsonClass(generateAdapter = true)
data class Conv_AddMembers(
    val params: Params,
    override val client_req_id: String = EventTypes.generateId()
): ClientRequest() {
  override val urn = "urn:veltedor:client:conv:add_members"

  companion object

  @JsonClass(generateAdapter = true)
  data class Params(
      val conversation_id: String,
      val account_ids: List<String>,
      val is_business: Boolean?
  )
}
