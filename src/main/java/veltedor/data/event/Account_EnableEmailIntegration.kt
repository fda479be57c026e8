/*
 * Request for the enable_email_integration urn with an empty Params body. When client_req_id is
 * omitted, each construction gets a new id from EventTypes.generateId().
 */
package veltedor.data.event

import com.squareup.moshi.JsonClass
import request.ClientRequest

@JsonClass(generateAdapter = true)
data class Account_EnableEmailIntegration(
    val params: Params,
    override val client_req_id: String = EventTypes.generateId()
) : ClientRequest() {
    override val urn = "urn:veltedor:client:account:enable_email_integration"

    constructor() : this(Params())

    companion object

    @JsonClass(generateAdapter = true)
    class Params
}
