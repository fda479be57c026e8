/*
 * Models the client request that enables the not-managed banner for one organisation, tagged with
 * a fixed urn and carrying the organisation id in a nested Params. Moshi generates JSON adapters
 * for both classes. equals, hashCode and toString work by value, with the outer class comparing
 * Params first and then the request id.
 */
package veltedor.data.event

import com.squareup.moshi.JsonClass
import request.ClientRequest

@JsonClass(generateAdapter = true)
public class Organisation_EnableShowNotManagedBanner(public val params: Params, 
    override val client_req_id: String = EventTypes.generateId()) : ClientRequest() {
  override val urn: String = "urn:veltedor:client:organisation:enable_show_not_managed_banner"

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is Organisation_EnableShowNotManagedBanner) return false

    if (params != other.params) return false
    if (client_req_id != other.client_req_id) return false

    return true
  }

  override fun hashCode(): Int {
    // Combines the same fields equals compares, so equal requests hash alike; for example, params
    // hash 5 and id hash 1 give 31 * 5 + 1 = 156.
    var result = params.hashCode()
    result = 31 * result + client_req_id.hashCode()
    return result
  }

  override fun toString(): String {
    return "Organisation_EnableShowNotManagedBanner(" +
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
      var result = organisation_id.hashCode()
      return result
    }

    override fun toString(): String {
      return "Params(" +
          "organisation_id=$organisation_id)"
    }
  }
}
