/*
 * Models the client request that turns on member hiding for one organisation, identified by a
 * fixed urn and carrying only the organisation id in a nested Params. Moshi generates JSON
 * adapters for both classes. The hand-written equals, hashCode and toString compare and print by
 * value, with the outer class delegating to Params.
 */
package veltedor.data.event

import com.squareup.moshi.JsonClass
import request.ClientRequest

@JsonClass(generateAdapter = true)
public class Organisation_EnableHideMembers(public val params: Params, 
    override val client_req_id: String = EventTypes.generateId()) : ClientRequest() {
  override val urn: String = "urn:veltedor:client:organisation:enable_hide_members"

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is Organisation_EnableHideMembers) return false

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
    return "Organisation_EnableHideMembers(" +
        "params=$params, " +
        "client_req_id=$client_req_id)"
  }

  public companion object

  @JsonClass(generateAdapter = true)
  public class Params(
    public val organisation_id: String
  ) {
    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is Params) return false

      if (organisation_id != other.organisation_id) return false

      return true
    }

    override fun hashCode(): Int {
      // With one field, the hash is just the organisation id's hash.
      var result = organisation_id.hashCode()
      return result
    }

    override fun toString(): String {
      return "Params(" +
          "organisation_id=$organisation_id)"
    }
  }
}
