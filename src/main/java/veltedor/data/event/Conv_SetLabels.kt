/*
 * Models a client request that assigns a list of label ids to a conversation. It has a fixed urn
 * and a request id that is generated when omitted. A convenience constructor builds Params
 * directly from the two values, and equality, hashing and toString all cover every field.
 */
package veltedor.data.event

import com.squareup.moshi.JsonClass
import request.ClientRequest

@JsonClass(generateAdapter = true)
class Conv_SetLabels(
  val params: Params,
  client_req_id: String = EventTypes.generateId()
) : ClientRequest() {

  /**
   * Wraps the arguments in Params and passes no id, so the primary constructor's default generates
   * one.
   */
  constructor(conversation_id: String, label_ids: List<String>) : this(Params(conversation_id, label_ids))

  override val urn: String = "urn:veltedor:client:conv:set_labels"

  /**
   * This stores the constructor argument in the property that ClientRequest declares, whether it
   * was passed or generated.
   */
  override val client_req_id: String = client_req_id

  companion object

  @JsonClass(generateAdapter = true)
  class Params(
    val conversation_id: String,
    val label_ids: List<String>
  ) {
    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is Conv_SetLabels.Params) return false
      if (conversation_id != other.conversation_id) return false
      // List equality is element by element in order, so ["a","b"] and ["b","a"] differ.
      if (label_ids != other.label_ids) return false

      return true
    }

    override fun hashCode(): Int {
      var result = conversation_id.hashCode()
      result = 31 * result + label_ids.hashCode()
      return result
    }

    override fun toString(): String {
      return "Params(conversation_id=$conversation_id, label_ids=$label_ids)"
    }
  }

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is Conv_SetLabels) return false
    if (params != other.params) return false
    // Two requests with the same params and different request ids are unequal.
    if (client_req_id != other.client_req_id) return false

    return true
  }

  override fun hashCode(): Int {
    var result = params.hashCode()
    result = 31 * result + client_req_id.hashCode()
    return result
  }

  override fun toString(): String {
    return "Conv_SetLabels(params=$params, client_req_id=$client_req_id)"
  }
}
