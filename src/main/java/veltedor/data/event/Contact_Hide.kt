/*
 * Client request whose params carry a single account_id, tagged with a fixed urn. client_req_id
 * falls back to EventTypes.generateId() when it is not passed.
 */
package veltedor.data.event

import com.squareup.moshi.JsonClass
import request.ClientRequest

@JsonClass(generateAdapter = true)
data class Contact_Hide(
    val params: Params,
    override val client_req_id: String = EventTypes.generateId()) : ClientRequest() {

  override val urn: String = "urn:veltedor:client:contact:hide"

  companion object

  @JsonClass(generateAdapter = true)
  data class Params(
      val account_id: String)
}
