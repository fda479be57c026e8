/*
 * Models the client request that switches on a named flag for one organisation. A fixed urn
 * identifies the request, and a nested Params holds the organisation id and flag name. Moshi
 * generates JSON adapters for both classes. Equality, hashing and toString work by value, with the
 * outer class deferring to Params for its part.
 */
package veltedor.data.event

import com.squareup.moshi.JsonClass
import request.ClientRequest

@JsonClass(generateAdapter = true)
public class Organisation_EnableFlag(public val params: Params, 
    override val client_req_id: String = EventTypes.generateId()) : ClientRequest() {
  override val urn: String = "urn:veltedor:client:organisation:enable_flag"

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is Organisation_EnableFlag) return false

    if (params != other.params) return false
    if (client_req_id != other.client_req_id) return false

    return true
  }

  override fun hashCode(): Int {
    var result = params.hashCode()
    // Params hash 1 and id hash 2 give 31 * 1 + 2 = 33.
    result = 31 * result + client_req_id.hashCode()
    return result
  }

  override fun toString(): String {
    return "Organisation_EnableFlag(" +
        "params=$params, " +
        "client_req_id=$client_req_id)"
  }

  public companion object

  @JsonClass(generateAdapter = true)
  public class Params(
    public val organisation_id: String,
    public val flag_name: String
  ) {
    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is Params) return false

      if (organisation_id != other.organisation_id) return false
      if (flag_name != other.flag_name) return false

      return true
    }

    override fun hashCode(): Int {
      var result = organisation_id.hashCode()
      result = 31 * result + flag_name.hashCode()
      return result
    }

    override fun toString(): String {
      return "Params(" +
          "organisation_id=$organisation_id, " +
          "flag_name=$flag_name)"
    }
  }
}
