package veltedor.data.event

import com.squareup.moshi.JsonClass
import request.MessageNrSource
import request.ClientRequest

@JsonClass(generateAdapter = true)
data class Message_SetAssignees(
  val params: Params,
  override val client_req_id: String = EventTypes.generateId()
) : ClientRequest(), MessageNrSource {
  /**
   * urn is a body property, so it is not part of equals or copy, and the generated adapter does
   * not write it.
   */
  override val urn: String = "urn:veltedor:client:message:set_assignees"
  /**
   * conversationId and messageNr are taken from params and cannot drift from it.
   */
  override val conversationId: String
    get() = params.conversation_id
  override val messageNr: Long
    get() = params.message_nr

  // Builds the params inline and uses a freshly generated client request id
  constructor(
    conversation_id: String,
    message_nr: Long,
    assignee_ids: List<String>?,
    from_message_nr: Long?
  ) : this(Params(conversation_id, message_nr, assignee_ids, from_message_nr))

  @JsonClass(generateAdapter = true)
  data class Params(
    val conversation_id: String,
    val message_nr: Long,
    val assignee_ids: List<String>?,
    val from_message_nr: Long?
  )

  companion object
}
