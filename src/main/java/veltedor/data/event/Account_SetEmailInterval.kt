package veltedor.data.event

import com.squareup.moshi.JsonClass
import request.ClientRequest

/**
 * Sets the email interval of the account.
 */
@JsonClass(generateAdapter = true)
class Account_SetEmailInterval(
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
   * Fixed per event type and not a constructor parameter, so it cannot vary between instances.
   */
  override val urn: String = "urn:veltedor:client:account:set_email_interval"


  /**
   * Parameters of Account SetEmailInterval.
   */
  @JsonClass(generateAdapter = true)
  class Params(
    /**
     * New email interval value
     */
    val mkEmailInterval: String
  ) {
    /**
     * Equality depends only on mkEmailInterval.
     */
    override fun equals(other: Any?): Boolean {
      if (this === other) {
        return true
      }
      if (other !is Params) {
        return false
      }
      if (mkEmailInterval != other.mkEmailInterval) {
        return false
      }
      return true
    }

    /**
     * Uses the single field that equals compares, keeping hash and equality consistent.
     */
    override fun hashCode(): Int = mkEmailInterval.hashCode()

    /**
     * String representation of the object in the form:
     * "Params(mk_email_interval=emailInterval)"
     */
    override fun toString(): String = "Params(mk_email_interval=$mkEmailInterval)"
  }

  /**
   * Companion type
   */
  companion object {
  }

  /**
   * client_req_id is included, so two requests for the same interval with separately generated ids
   * are unequal.
   */
  override fun equals(other: Any?): Boolean {
    if (this === other) {
      return true
    }
    if (other !is Account_SetEmailInterval) {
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
   * For example, params hash 5 and id hash 7 give 5 * 31 + 7 = 162.
   */
  override fun hashCode(): Int = params.hashCode() * 31 + client_req_id.hashCode()

  /**
   * String representation of the object in the form:
   * "Account_SetEmailInterval(params=params, client_req_id=xxx)"
   */
  override fun toString(): String = "Account_SetEmailInterval(params=$params, client_req_id=$client_req_id)"
}
