/*
 * Holds a copy request whose Params carries conversation_id, copy_conversation_id and
 * copy_message_nr, plus a nullable from_message_nr. Only conversationId is exposed, read from
 * params.conversation_id, and client_req_id defaults to EventTypes.generateId().
 */
package veltedor.data.event

import com.squareup.moshi.JsonClass
import request.ClientRequest
import request.ConversationIdSource

@JsonClass(generateAdapter = true)
data class Message_Copy(
  val params: Params,
  override val client_req_id: String = EventTypes.generateId()
): ClientRequest(), ConversationIdSource {

  override val conversationId get() = params.conversation_id

  override val urn: String = "urn:veltedor:client:message:copy"

  /**
   * Flat-argument constructor that builds Params and leaves client_req_id to its default.
   */
  constructor(
    conversation_id: String,
    copy_conversation_id: String,
    copy_message_nr: Long,
    from_message_nr: Long?
  ) : this(params = Params(
    conversation_id = conversation_id,
    copy_conversation_id = copy_conversation_id,
    copy_message_nr = copy_message_nr,
    from_message_nr = from_message_nr
  ))

  companion object

  @JsonClass(generateAdapter = true)
  data class Params(
    val conversation_id: String,
    val copy_conversation_id: String,
    val copy_message_nr: Long,
    val from_message_nr: Long?
  )
}
