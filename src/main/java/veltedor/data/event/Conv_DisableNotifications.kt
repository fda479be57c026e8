/*
 * Request that sends Params with a single conversation id under its own urn; client_req_id
 * defaults to EventTypes.generateId() whenever it is omitted.
 */
package veltedor.data.event

import com.squareup.moshi.JsonClass
import request.ClientRequest

@JsonClass(generateAdapter = true)
public data class Conv_DisableNotifications(
  public val params: Params,
  override val client_req_id: String = EventTypes.generateId()
) : ClientRequest() {
  override val urn: String = "urn:veltedor:client:conv:disable_notifications"

  public companion object

  @JsonClass(generateAdapter = true)
  public data class Params(
    public val conversation_id: String
  )
}
