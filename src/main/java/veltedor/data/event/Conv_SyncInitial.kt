/*
 * Describes the sync_initial client request, carrying only a conversation id, a fixed urn and a
 * request id that defaults to EventTypes.generateId().
 */
package veltedor.data.event

import com.squareup.moshi.JsonClass
import request.ClientRequest

@JsonClass(generateAdapter = true)
data class Conv_SyncInitial(
  val params: Params,
  override val client_req_id: String = EventTypes.generateId()
) : ClientRequest() {
  override val urn: String = "urn:veltedor:client:conv:sync_initial"

  @JsonClass(generateAdapter = true)
  data class Params(
    val conversation_id: String
  )

  companion object
}
