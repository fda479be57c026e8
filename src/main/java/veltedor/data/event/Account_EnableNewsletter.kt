/*
 * Client request with an empty Params and the fixed enable_newsletter URN; its id defaults to
 * EventTypes.generateId() unless one is supplied.
 */
package veltedor.data.event

import com.squareup.moshi.JsonClass
import request.ClientRequest

@JsonClass(generateAdapter = true)
data class Account_EnableNewsletter(
    val params: Params,
    override val client_req_id: String = EventTypes.generateId()
)
    : ClientRequest()
{
    constructor() : this(Params())
    override val urn = "urn:veltedor:client:account:enable_newsletter"

    companion object

    @JsonClass(generateAdapter = true)
    class Params
}
