/*
 * Carries only a conversation id as params of the autojoin client request; client_req_id defaults
 * to EventTypes.generateId() when not given.
 */
package veltedor.data.event

import com.squareup.moshi.JsonClass
import request.ClientRequest

@JsonClass(generateAdapter = true)
data class Conv_Autojoin(
    val params: Params,
    override val client_req_id: String = EventTypes.generateId()
) : ClientRequest() {
  override val urn = "urn:veltedor:client:conv:autojoin"

  companion object

  @JsonClass(generateAdapter = true)
  data class Params(
      val conversation_id: String
  )
}
