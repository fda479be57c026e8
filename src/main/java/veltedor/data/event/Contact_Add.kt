/*
 * Request to add a contact by email with an optional name and phone number; client_req_id falls
 * back to EventTypes.generateId() when it is omitted.
 */
package veltedor.data.event

import com.squareup.moshi.JsonClass
import request.ClientRequest

@JsonClass(generateAdapter = true)
data class Contact_Add(
        val params: Params,
        override val client_req_id: String = EventTypes.generateId()
) : ClientRequest() {

    override val urn: String = "urn:veltedor:client:contact:add"

    @JsonClass(generateAdapter = true)
    data class Params(
            val email: String,
            val name: String?,
            val phone_nr: String?
    )

    companion object
}
