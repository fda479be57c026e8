/*
 * Holds a request with the set_phone urn, carrying an account_id and a phone_nr. When
 * client_req_id is omitted, each instance gets its own EventTypes.generateId() value.
 */
package veltedor.data.event

import com.squareup.moshi.JsonClass
import request.ClientRequest

@JsonClass(generateAdapter = true)
public data class Contact_SetPhone(
    public val params: Params,
    override val client_req_id: String = EventTypes.generateId()
) : ClientRequest() {

    @JsonClass(generateAdapter = true)
    public data class Params(
        public val account_id: String,
        public val phone_nr: String
    )

    override val urn: String = "urn:veltedor:client:contact:set_phone"

    companion object
}
