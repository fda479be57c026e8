package veltedor.data.event

import com.squareup.moshi.JsonClass
import request.ClientRequest

/**
 * Payload sent from the client to the server with team_get type
 */
@JsonClass(generateAdapter = true)
class Team_Get(
    val params : Params,
    override val client_req_id : String = EventTypes.generateId()
) : ClientRequest() {
    /**
     * Params sent when querying a team
     *
     * @param team_id The ID of the team to query for details
     */
    @JsonClass(generateAdapter = true)
    data class Params(
        val team_id : String,
        val conversation_id : String?
    )

    /**
     * Type identifier sent with this request.
     */
    override val urn = "urn:veltedor:client:team:get"

    /**
     * Prints as Team_Get(params=..., client_req_id=...).
     */
    override fun toString() = buildString {
        append("Team_Get(")
        append("params=").append(params).append(", ")
        append("client_req_id=").append(client_req_id).append(")")
    }

    /**
     * Uses the same fields as equals, so equal requests hash equally: 31 * params.hashCode() +
     * client_req_id.hashCode().
     */
    override fun hashCode() : Int {
        val prime = 31
        var result = params.hashCode()
        result = (prime * result) + client_req_id.hashCode()
        return result
    }

    /**
     * Two requests with equal params but different client_req_id are not equal.
     */
    override fun equals(other : Any?) : Boolean {
        if (other === this) return true
        if (other !is Team_Get) return false
        if (this.params != other.params) return false
        if (this.client_req_id != other.client_req_id) return false
        return true
    }

    companion object
}
