/*
 * Request that carries a Long sleep_interval inside params, with a client_req_id generated by
 * default.
 */
package veltedor.data.event

import com.squareup.moshi.JsonClass
import request.ClientRequest

@JsonClass(generateAdapter = true)
data class Account_SetSleepInterval(
  val params: Params,
  override val client_req_id: String = EventTypes.generateId()
) : ClientRequest() {

  /**
   * A body property, so the adapter neither reads nor writes it.
   */
  override val urn = "urn:veltedor:client:account:set_sleep_interval"

  @JsonClass(generateAdapter = true)
  data class Params(
    val sleep_interval: Long
  )

  companion object
}
