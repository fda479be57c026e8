package veltedor.data.event

import com.squareup.moshi.JsonClass
import request.ClientRequest

/**
 * Remove status message from account.
 */
@JsonClass(generateAdapter = true)
class Account_RemoveStatusMessage(
  /**
   * Parameters of the event
   */
  val params: Params,
  /**
   * Value for tracking the request.
   */
  override val client_req_id: String = EventTypes.generateId()
) : ClientRequest() {
  /**
   * Fixed per type. Its adapter writes only params and client_req_id, so this value never appears
   * in the JSON it produces.
   */
  override val urn: String = "urn:veltedor:client:account:remove_status_message"

  /**
   * Constructs the new event
   */
  constructor() : this(Params())

  /**
   * Parameters of Account RemoveStatusMessage.
   */
  @JsonClass(generateAdapter = true)
  class Params(
  )

  /**
   * Companion type
   */
  companion object {
  }

  /**
   * Events with equal params but different generated request ids are unequal.
   */
  override fun equals(other: Any?): Boolean {
    if (this === other) {
      return true
    }
    if (other !is Account_RemoveStatusMessage) {
      return false
    }
    if (params != other.params) {
      return false
    }
    if (client_req_id != other.client_req_id) {
      return false
    }
    return true
  }

  /**
   * Combines the same two fields that equals compares.
   */
  override fun hashCode(): Int = params.hashCode() * 31 + client_req_id.hashCode()

  /**
   * String representation of the object in the form:
   * "Account_RemoveStatusMessage(params=params, client_req_id=xxx)"
   */
  override fun toString(): String = "Account_RemoveStatusMessage(params=$params, client_req_id=$client_req_id)"
}
