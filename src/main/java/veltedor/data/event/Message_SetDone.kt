package veltedor.data.event

import com.squareup.moshi.JsonClass
import request.MessageNrSource
import request.ClientRequest

@JsonClass(generateAdapter = true)
data class Message_SetDone(
  val params: Params,
  override val client_req_id: String = EventTypes.generateId()
) : ClientRequest(), MessageNrSource {
  /**
   * urn lives in the body, so it is excluded from equals, copy and the two-field JSON.
   */
  override val urn: String = "urn:veltedor:client:message:set_done"
  /**
   * Both overrides read through params, so they always agree with the payload.
   */
  override val conversationId: String
    get() = params.conversation_id
  override val messageNr: Long
    get() = params.message_nr

  // Builds the params inline and uses a freshly generated client request id
  constructor(
    conversation_id: String,
    message_nr: Long,
    from_message_nr: Long?
  ) : this(Params(conversation_id, message_nr, from_message_nr))

  @JsonClass(generateAdapter = true)
  data class Params(
    val conversation_id: String,
    val message_nr: Long,
    val from_message_nr: Long?
  )

  companion object
}
