/*
 * Request asking to change the account's name; it takes client_req_id from EventTypes.generateId()
 * unless one is given.
 */
package veltedor.data.event

import com.squareup.moshi.JsonClass
import request.ClientRequest

@JsonClass(generateAdapter = true)
data class Account_SetName(
  val params: Params,
  override val client_req_id: String = EventTypes.generateId()
) : ClientRequest() {

  override val urn = "urn:veltedor:client:account:set_name"

  @JsonClass(generateAdapter = true)
  data class Params(
    val name: String
  )

  companion object
}
