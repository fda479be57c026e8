package veltedor.data.event

import com.squareup.moshi.JsonClass
import request.ClientRequest

/**
 * Unlike the sibling events, not a MessageNrSource, so it exposes no conversationId or
 * messageNr.
 */
@JsonClass(generateAdapter = true)
data class Message_UnmarkSpam(
    val params: Params,
    override val client_req_id: String = EventTypes.generateId()
) : ClientRequest() {

  override val urn = "urn:veltedor:client:message:unmark_spam"

  companion object

  @JsonClass(generateAdapter = true)
  data class Params(
      val conversation_id: String,
      val message_nr: Long,
      val from_message_nr: Long?
  )
}
