/*
 * Request carrying a phone number in params.phone_nr under the set_phone urn; client_req_id
 * defaults to EventTypes.generateId().
 */
package veltedor.data.event

import com.squareup.moshi.JsonClass
import request.ClientRequest

@JsonClass(generateAdapter = true)
data class Account_SetPhone(
  val params: Params,
  override val client_req_id: String = EventTypes.generateId()
) : ClientRequest() {

  override val urn = "urn:veltedor:client:account:set_phone"

  @JsonClass(generateAdapter = true)
  data class Params(
    val phone_nr: String
  )

  companion object
}
