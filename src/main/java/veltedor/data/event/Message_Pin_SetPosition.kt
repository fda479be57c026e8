package veltedor.data.event

import com.squareup.moshi.JsonClass
import request.MessageNrSource
import request.ClientRequest

@JsonClass(generateAdapter = true)
data class Message_Pin_SetPosition(
  val params: Params,
  override val client_req_id: String = EventTypes.generateId()
) : ClientRequest(), MessageNrSource {
  /**
   * urn is declared in the body, so equals, copy and the generated JSON leave it out. The JSON
   * holds only params and client_req_id.
   */
  override val urn: String = "urn:veltedor:client:message:pin:set_position"
  /**
   * conversationId and messageNr are read from params, so they always match the payload.
   */
  override val conversationId: String
    get() = params.conversation_id
  override val messageNr: Long
    get() = params.message_nr

  // Builds the params inline and uses a freshly generated client request id
  constructor(
    conversation_id: String,
    message_nr: Long,
    prev_message_nr: Long,
    from_message_nr: Long?
  ) : this(Params(conversation_id, message_nr, prev_message_nr, from_message_nr))

  @JsonClass(generateAdapter = true)
  data class Params(
    val conversation_id: String,
    val message_nr: Long,
    val prev_message_nr: Long,
    val from_message_nr: Long?
  )

  companion object
}
