/*
 * Describes a client request whose Params hold one conversation id; client_req_id falls back to
 * EventTypes.generateId() when not given.
 */
package veltedor.data.event

import com.squareup.moshi.JsonClass
import request.ClientRequest

@JsonClass(generateAdapter = true)
public data class Conv_DisableAdminWriteOnly(
  public val params: Params,
  override val client_req_id: String = EventTypes.generateId()
) : ClientRequest() {
  /**
   * urn sits in the class body, not the constructor, so data-class equals, copy and the JSON
   * adapter leave it out.
   */
  override val urn: String = "urn:veltedor:client:conv:disable_admin_write_only"

  public companion object

  @JsonClass(generateAdapter = true)
  public data class Params(
    public val conversation_id: String
  )
}
