/*
 * Request for a contact's dialog by account id and optional mk_conv_type; the secondary
 * constructor wraps both into Params and leaves client_req_id to its default from
 * EventTypes.generateId().
 */
package veltedor.data.event

import com.squareup.moshi.JsonClass
import request.ClientRequest

@JsonClass(generateAdapter = true)
data class Contact_GetDialog(
        val params: Params,
        override val client_req_id: String = EventTypes.generateId()
) : ClientRequest() {

    override val urn: String = "urn:veltedor:client:contact:get_dialog"

    constructor(account_id: String, mkConvType: String?) : this(Params(account_id, mkConvType))

    @JsonClass(generateAdapter = true)
    data class Params(
            val account_id: String,
            val mk_conv_type: String?
    )

    companion object
}
