/*
 * Holds a delete request for one message: Params carries conversation_id, message_nr and a
 * nullable from_message_nr, conversationId and messageNr read from params, and client_req_id
 * defaults to EventTypes.generateId().
 */
package veltedor.data.event

import com.squareup.moshi.JsonClass
import request.ClientRequest
import request.MessageNrSource

@JsonClass(generateAdapter = true)
data class Message_Delete(
  val params: Params,
  override val client_req_id: String = EventTypes.generateId()
): ClientRequest(), MessageNrSource {

  override val conversationId get() = params.conversation_id
  override val messageNr get() = params.message_nr

  /**
   * A fixed body property, not a constructor parameter, so it takes no part in the data class
   * equals or copy.
   */
  override val urn: String = "urn:veltedor:client:message:delete"

  constructor(
    conversation_id: String,
    message_nr: Long,
    from_message_nr: Long?
  ) : this(params = Params(
    conversation_id = conversation_id,
    message_nr = message_nr,
    from_message_nr = from_message_nr
  ))

  companion object

  @JsonClass(generateAdapter = true)
  data class Params(
    val conversation_id: String,
    val message_nr: Long,
    val from_message_nr: Long?
  )
}
