package veltedor.data.event

import com.squareup.moshi.JsonClass
import request.ClientRequest

/**
 * Sets the device token of the account.
 */
@JsonClass(generateAdapter = true)
class Account_SetDeviceToken(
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
   * Fixed per type. Its adapter serializes only params and client_req_id, never this value.
   */
  override val urn: String = "urn:veltedor:client:account:set_device_token"

  /**
   * Constructs the new event
   *
   * @param mkDeviceType Device type
   * @param deviceToken Device token
   */
  constructor(mkDeviceType: String, deviceToken: String) : this(Params(mkDeviceType, deviceToken))

  /**
   * Parameters of Account SetDeviceToken.
   */
  @JsonClass(generateAdapter = true)
  class Params(
    /**
     * Device type
     */
    val mkDeviceType: String,
    /**
     * Device token
     */
    val deviceToken: String
  ) {
    // Both strings must match. The outer equals relies on this rather than on identity.
    override fun equals(other: Any?): Boolean {
      if (this === other) {
        return true
      }
      if (other !is Params) {
        return false
      }
      if (mkDeviceType != other.mkDeviceType) {
        return false
      }
      if (deviceToken != other.deviceToken) {
        return false
      }
      return true
    }

    // For example, type "a" and token "b" hash to 97 * 31 + 98 = 3105.
    override fun hashCode(): Int = mkDeviceType.hashCode() * 31 + deviceToken.hashCode()

    /**
     * String representation of the object in the form:
     * "Params(mk_device_type=xxx, device_token=yyy)"
     */
    override fun toString(): String = "Params(mk_device_type=$mkDeviceType, device_token=$deviceToken)"
  }

  /**
   * Companion type
   */
  companion object {
  }

  /**
   * client_req_id is compared too. Two requests for the same token built separately differ unless
   * ids are passed explicitly.
   */
  override fun equals(other: Any?): Boolean {
    if (this === other) {
      return true
    }
    if (other !is Account_SetDeviceToken) {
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
   * Matches equals by hashing params and client_req_id together.
   */
  override fun hashCode(): Int = params.hashCode() * 31 + client_req_id.hashCode()

  /**
   * String representation of the object in the form:
   * "Account_SetDeviceToken(params=params, client_req_id=xxx)"
   */
  override fun toString(): String = "Account_SetDeviceToken(params=$params, client_req_id=$client_req_id)"
}
