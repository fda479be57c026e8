/*
 * Models a client request that sets the default call room of a conversation. It carries both ids
 * in Params plus a request id, under a fixed urn. Equality and hashing compare field values, and
 * Moshi generates the JSON adapters from the annotations.
 */
package veltedor.data.event

import com.squareup.moshi.JsonClass
import request.ClientRequest

@JsonClass(generateAdapter = true)
class Conv_SetDefaultCallRoom(
  val params: Params,
  client_req_id: String = EventTypes.generateId()
) : ClientRequest() {

  override val urn: String = "urn:veltedor:client:conv:set_default_call_room"

  /**
   * The id arrives as a plain parameter and is stored here to override the property ClientRequest
   * declares. When the caller omits it, EventTypes.generateId() supplies one at each construction.
   */
  override val client_req_id: String = client_req_id

  companion object

  @JsonClass(generateAdapter = true)
  class Params(
    val conversation_id: String,
    val default_call_room: String
  ) {
    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is Conv_SetDefaultCallRoom.Params) return false
      if (conversation_id != other.conversation_id) return false
      if (default_call_room != other.default_call_room) return false

      return true
    }

    override fun hashCode(): Int {
      var result = conversation_id.hashCode()
      // Combines both field hashes with the usual 31 multiplier, so equal Params give equal
      // hashes, as equals requires.
      result = 31 * result + default_call_room.hashCode()
      return result
    }

    override fun toString(): String {
      return "Params(conversation_id=$conversation_id, default_call_room=$default_call_room)"
    }
  }

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is Conv_SetDefaultCallRoom) return false
    // Two requests with equal params but different ids compare unequal.
    if (params != other.params) return false
    if (client_req_id != other.client_req_id) return false

    return true
  }

  override fun hashCode(): Int {
    var result = params.hashCode()
    result = 31 * result + client_req_id.hashCode()
    return result
  }

  override fun toString(): String {
    return "Conv_SetDefaultCallRoom(params=$params, client_req_id=$client_req_id)"
  }
}
