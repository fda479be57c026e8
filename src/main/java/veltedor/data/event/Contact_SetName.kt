/*
 * Describes a request to set a contact's name for an account_id, with a request id that defaults
 * to EventTypes.generateId().
 */
package veltedor.data.event

import com.squareup.moshi.JsonClass
import request.ClientRequest

@JsonClass(generateAdapter = true)
data class Contact_SetName(
    val params: Params,
    override val client_req_id: String = EventTypes.generateId())
    : ClientRequest() {
    override val urn: String = "urn:veltedor:client:contact:set_name"

    @JsonClass(generateAdapter = true)
    data class Params(
        val account_id: String,
        val name: String)

    companion object
}
