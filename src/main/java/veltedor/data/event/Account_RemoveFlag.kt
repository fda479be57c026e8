/*
 * Request to remove one client flag; the single-string constructor wraps the flag in Params and
 * leaves client_req_id to its generated default.
 */
package veltedor.data.event

import com.squareup.moshi.JsonClass
import request.ClientRequest

@JsonClass(generateAdapter = true)
data class Account_RemoveFlag(
    val params: Params,
    override val client_req_id: String = EventTypes.generateId()
)
    : ClientRequest()
{
    override val urn = "urn:veltedor:client:account:remove_flag"

    constructor(client_flag: String) : this(Params(client_flag))

    companion object

    @JsonClass(generateAdapter = true)
    data class Params(val client_flag: String)
}
