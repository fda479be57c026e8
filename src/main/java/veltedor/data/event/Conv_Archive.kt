/*
 * Carries a conversation id and show_message_nr as params of the archive client request.
 */
package veltedor.data.event

import com.squareup.moshi.JsonClass
import request.ClientRequest

@JsonClass(generateAdapter = true)
data class Conv_Archive(
    val params: Params,
    override val client_req_id: String = EventTypes.generateId()
) : ClientRequest() {
  override val urn = "urn:veltedor:client:conv:archive"

  /**
   * Builds Params from the two values and leaves client_req_id to its generated default.
   */
  constructor(conversation_id: String, show_message_nr: Long) : this(Params(
      conversation_id,
      show_message_nr))

  companion object

  @JsonClass(generateAdapter = true)
  data class Params(
      val conversation_id: String,
      val show_message_nr: Long
  )
}
