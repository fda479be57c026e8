/*
 * A request naming one conversation, whose id is also exposed as conversationId for
 * ConversationIdSource; client_req_id defaults to EventTypes.generateId().
 */
package veltedor.data.event

import com.squareup.moshi.JsonClass
import request.ClientRequest
import request.ConversationIdSource

@JsonClass(generateAdapter = true)
public data class Conv_DisableDoneNotifications(
  public val params: Params,
  override val client_req_id: String = EventTypes.generateId()
) : ClientRequest(), ConversationIdSource {
  override val urn: String = "urn:veltedor:client:conv:disable_done_notifications"

  /**
   * Wraps the bare id in Params and leaves client_req_id to its default.
   */
  public constructor(
    conversation_id: String
  ) : this(Params(conversation_id = conversation_id))

  override val conversationId: String
    get() = params.conversation_id

  public companion object

  @JsonClass(generateAdapter = true)
  public data class Params(
    public val conversation_id: String
  )
}
