/*
 * Carries a client request with the urn enable_enforce_presence, a Params data class holding one
 * organisation_id, and a client_req_id that falls back to EventTypes.generateId() when not passed.
 * equals first checks identity and type, then compares params structurally along with
 * client_req_id. hashCode combines the same two fields, so equal requests hash alike.
 */
package veltedor.data.event

import com.squareup.moshi.JsonClass
import request.ClientRequest

@JsonClass(generateAdapter = true)
class Organisation_EnableEnforcePresence(
    val params: Params,

    override val client_req_id: String = EventTypes.generateId()
) : ClientRequest() {

    companion object {}

    override val urn: String = "urn:veltedor:client:organisation:enable_enforce_presence"

    @JsonClass(generateAdapter = true)
    data class Params(
        val organisation_id: String
    )

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Organisation_EnableEnforcePresence) return false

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
        return "Organisation_EnableEnforcePresence(params=$params, client_req_id=$client_req_id)"
    }


}
