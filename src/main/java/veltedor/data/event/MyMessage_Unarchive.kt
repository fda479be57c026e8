/*
 * Describes a client request carrying a message_id in params under a fixed urn; client_req_id
 * falls back to a generated id.
 */
package veltedor.data.event

import com.squareup.moshi.JsonClass
import request.ClientRequest

@JsonClass(generateAdapter = true)
data class MyMessage_Unarchive(
  val params: Params,
  override val client_req_id: String = EventTypes.generateId()
) : ClientRequest() {
  override val urn: String = "urn:veltedor:client:my_message:unarchive"

  companion object

  @JsonClass(generateAdapter = true)
  data class Params(
    val message_id: String
  )
}
