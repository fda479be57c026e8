/*
 * Describes a client request that repositions a task message within a section of a conversation.
 * Its fields sit in a nested Params object serialized under params, and client_req_id gets a fresh
 * EventTypes.generateId() value when none is given.
 */
package veltedor.data.event

import com.squareup.moshi.JsonClass
import request.ClientRequest
import request.MessageNrSource

@JsonClass(generateAdapter = true)
data class Message_Task_SetPosition(
    val params: Params,
    override val client_req_id: String = EventTypes.generateId()
) : ClientRequest(), MessageNrSource {

  /**
   * Both overrides read from params on every access instead of storing copies.
   */
  override val conversationId get() = params.conversation_id
  override val messageNr get() = params.message_nr

  override val urn = "urn:veltedor:client:message:task:set_position"

  constructor(
      conversation_id: String,
      messageNr: Long,
      section_id: String,
      prevMessageNr: Long,
      fromMessageNr: Long?,
  ): this(Params(conversation_id, messageNr, section_id, prevMessageNr, fromMessageNr))

  companion object

  @JsonClass(generateAdapter = true)
  data class Params(
      val conversation_id: String,
      val message_nr: Long,
      val section_id: String,
      val prev_message_nr: Long,
      val from_message_nr: Long?,
  )
}
