/*
 * Describes a client request to unarchive one message. The conversation id, message number and
 * optional from_message_nr are kept in Params and serialized under params, and client_req_id
 * defaults to a new EventTypes.generateId() value.
 */
package veltedor.data.event

import com.squareup.moshi.JsonClass
import request.ClientRequest
import request.MessageNrSource

@JsonClass(generateAdapter = true)
data class Message_Unarchive(
    val params: Params,
    override val client_req_id: String = EventTypes.generateId()
) : ClientRequest(), MessageNrSource {

  override val conversationId get() = params.conversation_id
  override val messageNr get() = params.message_nr

  override val urn = "urn:veltedor:client:message:unarchive"

  /**
   * Takes the fields flat, so client_req_id always gets its default here.
   */
  constructor(
      conversation_id: String,
      messageNr: Long,
      fromMessageNr: Long?,
  ): this(Params(conversation_id, messageNr, fromMessageNr))

  companion object

  @JsonClass(generateAdapter = true)
  data class Params(
      val conversation_id: String,
      val message_nr: Long,
      val from_message_nr: Long?
  )
}
