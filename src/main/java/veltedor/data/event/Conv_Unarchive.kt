/*
 * Client request to unarchive one conversation, identified by its id in params.
 */
package veltedor.data.event

import com.squareup.moshi.JsonClass
import request.ClientRequest

@JsonClass(generateAdapter = true)
data class Conv_Unarchive(
  val params : Params,
  override val client_req_id: String = EventTypes.generateId()
) : ClientRequest() {

  /**
   * Declared in the body, so it is left out of equals, copy and the adapter's JSON.
   */
  override val urn: String = "urn:veltedor:client:conv:unarchive"

  constructor(conversation_id: String) : this(Params(conversation_id))

  @JsonClass(generateAdapter = true)
  data class Params(
    val conversation_id : String
  )

  companion object {

  }
}
