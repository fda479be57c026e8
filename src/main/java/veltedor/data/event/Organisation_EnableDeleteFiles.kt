/*
 * Describes a client request that carries an organisation id in params and a request id that comes
 * from EventTypes.generateId() when none is passed. Its urn is a fixed literal. equals and
 * hashCode look only at params and client_req_id, so two requests for the same organisation with
 * different request ids are unequal.
 */
package veltedor.data.event

import com.squareup.moshi.JsonClass
import request.ClientRequest

@JsonClass(generateAdapter = true)
class Organisation_EnableDeleteFiles(
    val params: Params,

    override val client_req_id: String = EventTypes.generateId()
) : ClientRequest() {

    companion object {}

    override val urn: String = "urn:veltedor:client:organisation:enable_delete_files"

    @JsonClass(generateAdapter = true)
    data class Params(
        val organisation_id: String
    )

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Organisation_EnableDeleteFiles) return false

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
        return "Organisation_EnableDeleteFiles(params=$params, client_req_id=$client_req_id)"
    }
}
