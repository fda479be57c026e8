/*
 * Request to get a contact by account id; the secondary constructor builds Params from that id and
 * leaves client_req_id to its default.
 */
package veltedor.data.event

import com.squareup.moshi.JsonClass
import request.ClientRequest

@JsonClass(generateAdapter = true)
data class Contact_Get(
        val params: Params,
        override val client_req_id: String = EventTypes.generateId()
) : ClientRequest() {

    override val urn: String = "urn:veltedor:client:contact:get"

    constructor(account_id: String) : this(Params(account_id))

    @JsonClass(generateAdapter = true)
    data class Params(
            val account_id: String
    )

    companion object
}
