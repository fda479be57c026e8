/*
 * Defines the account request that sets mk_push_new_message, sent under the urn below and
 * serialised by its generated Moshi adapter.
 */
package veltedor.data.event

import com.squareup.moshi.JsonClass
import request.ClientRequest

@JsonClass(generateAdapter = true)
data class Account_SetMkPushNewMessage(
  val params: Params,
  override val client_req_id: String = EventTypes.generateId()
) : ClientRequest() {

  override val urn = "urn:veltedor:client:account:set_mk_push_new_message"

  @JsonClass(generateAdapter = true)
  data class Params(
    val mk_push_new_message: String
  )

  /**
   * Lets callers pass only the string, while the id still comes from the default.
   */
  constructor(mk_push_new_message: String)
    : this(Params(mk_push_new_message))

  companion object
}
