/*
 * Describes a client request that sends one message_id inside params under a fixed urn, with
 * client_req_id defaulting to a newly generated id.
 */
package veltedor.data.event

import com.squareup.moshi.JsonClass
import request.ClientRequest

@JsonClass(generateAdapter = true)
data class MyMessage_SetTodo(
  val params: Params,
  override val client_req_id: String = EventTypes.generateId()
) : ClientRequest() {
  override val urn: String = "urn:veltedor:client:my_message:set_todo"

  constructor(
    message_id: String
  ) : this(
    params = Params(
        message_id = message_id
    )
  )

  companion object

  @JsonClass(generateAdapter = true)
  data class Params(
    val message_id: String
  )
}
