/*
 * Describes a request to look up a contact by email, holding the email in Params with a request id
 * that defaults to EventTypes.generateId().
 */
package veltedor.data.event

import com.squareup.moshi.JsonClass
import request.ClientRequest

@JsonClass(generateAdapter = true)
data class Contact_LookupByEmail(
    val params: Params,
    override val client_req_id: String = EventTypes.generateId())
    : ClientRequest() {
    override val urn: String = "urn:veltedor:client:contact:lookup_by_email"

    /**
     * Lets callers pass only the email; the id then takes its default.
     */
    constructor(email: String) : this(Params(email))

    @JsonClass(generateAdapter = true)
    data class Params(
        val email: String)

    companion object
}
