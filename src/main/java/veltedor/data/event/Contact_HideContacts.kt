/*
 * Client request whose params hold a list of account ids under a fixed urn. The secondary
 * constructor wraps a bare list in Params and leaves client_req_id to EventTypes.generateId().
 */
package veltedor.data.event

import com.squareup.moshi.JsonClass
import request.ClientRequest

@JsonClass(generateAdapter = true)
data class Contact_HideContacts(
    val params: Params,
    override val client_req_id: String = EventTypes.generateId()) : ClientRequest() {

  override val urn: String = "urn:veltedor:client:contact:hide_contacts"

  constructor(account_ids: List<String>) : this(Params(account_ids))

  companion object

  @JsonClass(generateAdapter = true)
  data class Params(
      val account_ids: List<String>)
}
