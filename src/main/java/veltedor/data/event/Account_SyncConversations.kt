/*
 * Request listing the conversation ids to sync and an optional mk_init_mode, plus a client_req_id
 * generated by default.
 */
package veltedor.data.event

import com.squareup.moshi.JsonClass
import request.ClientRequest

@JsonClass(generateAdapter = true)
data class Account_SyncConversations(
  val params: Params,
  override val client_req_id: String = EventTypes.generateId()
) : ClientRequest() {

  override val urn = "urn:veltedor:client:account:sync_conversations"

  /**
   * Wraps both values in Params and leaves client_req_id to its generated default.
   */
  constructor(
    conversation_ids: List<String>,
    mk_init_mode: String?
  ) : this(
    Params(
      conversation_ids = conversation_ids,
      mk_init_mode = mk_init_mode
    )
  )

  @JsonClass(generateAdapter = true)
  data class Params(
    val conversation_ids: List<String>,
    val mk_init_mode: String?
  )

  companion object
}
