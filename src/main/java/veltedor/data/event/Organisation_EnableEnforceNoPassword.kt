/*
 * Holds a client request tagged with the urn enable_enforce_no_password, whose params name one
 * organisation_id and whose client_req_id defaults to EventTypes.generateId(). equals and hashCode
 * both use params and client_req_id, with hashCode combining them using the usual 31 multiplier,
 * and toString prints the same two fields. urn plays no part in any of them.
 */
package veltedor.data.event

import com.squareup.moshi.JsonClass
import request.ClientRequest

@JsonClass(generateAdapter = true)
class Organisation_EnableEnforceNoPassword(
    val params: Params,

    override val client_req_id: String = EventTypes.generateId()
) : ClientRequest() {

    companion object {}

    override val urn: String = "urn:veltedor:client:organisation:enable_enforce_no_password"

    @JsonClass(generateAdapter = true)
    data class Params(
        val organisation_id: String
    )

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Organisation_EnableEnforceNoPassword) return false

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
        return "Organisation_EnableEnforceNoPassword(params=$params, client_req_id=$client_req_id)"
    }


}
