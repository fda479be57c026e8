/*
 * Describes a contact import request: a list of contacts, each with a required email and an
 * optional name and phone number, plus a request id that defaults to EventTypes.generateId().
 */
package veltedor.data.event

import com.squareup.moshi.JsonClass
import request.ClientRequest

@JsonClass(generateAdapter = true)
data class Contact_Import(
    val params: Params,
    override val client_req_id: String = EventTypes.generateId())
    : ClientRequest() {
    /**
     * Declared in the body, so urn is left out of the data class equals and copy, and out of the
     * JSON.
     */
    override val urn: String = "urn:veltedor:client:contact:import"

    @JsonClass(generateAdapter = true)
    data class Params(
        val contacts: List<Contact>
    ) {
        @JsonClass(generateAdapter = true)
        data class Contact(
            val email: String,
            val name: String?,
            val phone_nr: String?)
    }

    companion object
}
