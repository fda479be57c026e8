/*
 * Request with an empty Params body and an id that defaults to EventTypes.generateId(). urn is
 * declared in the class body, so data-class equals, copy and toString leave it out.
 */
package veltedor.data.event

import com.squareup.moshi.JsonClass
import request.ClientRequest

@JsonClass(generateAdapter = true)
data class Account_DisableNewsletter(
    val params: Params,
    override val client_req_id: String = EventTypes.generateId()
) : ClientRequest() {
    override val urn = "urn:veltedor:client:account:disable_newsletter"

    constructor() : this(Params())

    companion object

    @JsonClass(generateAdapter = true)
    class Params
}
