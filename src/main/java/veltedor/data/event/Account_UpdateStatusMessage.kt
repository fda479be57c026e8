/*
 * Request to update the status emoji and status message, wrapped in params alongside a
 * client_req_id generated by default.
 */
package veltedor.data.event

import com.squareup.moshi.JsonClass
import request.ClientRequest

@JsonClass(generateAdapter = true)
data class Account_UpdateStatusMessage(
  val params: Params,
  override val client_req_id: String = EventTypes.generateId()
) : ClientRequest() {

  override val urn = "urn:veltedor:client:account:update_status_message"

  /**
   * Lets callers skip building Params; the id still comes from EventTypes.generateId().
   */
  constructor(
    status_emoji: String,
    status_message: String
  ) : this(
    Params(
      status_emoji = status_emoji,
      status_message = status_message
    )
  )

  @JsonClass(generateAdapter = true)
  data class Params(
    val status_emoji: String,
    val status_message: String
  )

  companion object
}
