/*
 * Models a client request that marks a conversation as managed, identified only by its
 * conversation id. It carries a fixed urn and a request id that is generated when omitted.
 * Equality and hashing compare the wrapped Params and the id, and Moshi generates the adapters
 * from the annotations.
 */
package veltedor.data.event

import com.squareup.moshi.JsonClass
import request.ClientRequest

@JsonClass(generateAdapter = true)
class Conv_SetManaged(
  val params: Params,
  client_req_id: String = EventTypes.generateId()
) : ClientRequest() {

  /**
   * Builds Params from the single id and leaves the request id to its default generator.
   */
  constructor(conversation_id: String) : this(Params(conversation_id))

  override val urn: String = "urn:veltedor:client:conv:set_managed"

  /**
   * The constructor argument is stored in the property inherited from ClientRequest, so a
   * default-generated id is kept for the life of the object.
   */
  override val client_req_id: String = client_req_id

  companion object

  @JsonClass(generateAdapter = true)
  class Params(
    val conversation_id: String
  ) {
    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is Params) return false
      if (conversation_id != other.conversation_id) return false

      return true
    }

    override fun hashCode(): Int {
      // With one field, the hash is just that field's hash, which matches equals.
      return conversation_id.hashCode()
    }

    override fun toString(): String {
      return "Params(conversation_id=$conversation_id)"
    }
  }

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is Conv_SetManaged) return false
    if (params != other.params) return false
    if (client_req_id != other.client_req_id) return false

    return true
  }

  override fun hashCode(): Int {
    // The 31 multiplier mixes the params hash with the id hash, so two requests with equal params
    // but different ids usually hash differently.
    var result = params.hashCode()
    result = 31 * result + client_req_id.hashCode()
    return result
  }

  override fun toString(): String {
    return "Conv_SetManaged(params=$params, client_req_id=$client_req_id)"
  }
}
