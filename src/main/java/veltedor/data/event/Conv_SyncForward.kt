/*
 * Describes the sync_forward client request for one conversation from a forward message number,
 * with a fixed urn and a request id defaulting to EventTypes.generateId().
 */
package veltedor.data.event

import com.squareup.moshi.JsonClass
import request.ClientRequest

@JsonClass(generateAdapter = true)
data class Conv_SyncForward(
  val params: Params,
  override val client_req_id: String = EventTypes.generateId()
) : ClientRequest() {
  override val urn: String = "urn:veltedor:client:conv:sync_forward"

  @JsonClass(generateAdapter = true)
  data class Params(
    val conversation_id: String,
    val fw_message_nr: Long
  )

  companion object
}
