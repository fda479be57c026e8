/*
 * Global search request whose Params carry a required search string plus an optional sync cursor
 * and limit; client_req_id defaults to a freshly generated id.
 */
package veltedor.data.event

import com.squareup.moshi.JsonClass
import request.ClientRequest

@JsonClass(generateAdapter = true)
data class Account_GlobalSearch(
    val params: Params,
    override val client_req_id: String = EventTypes.generateId()
)
    : ClientRequest()
{
    override val urn = "urn:veltedor:client:account:global_search"

    companion object

    @JsonClass(generateAdapter = true)
    data class Params(
        val search_str: String,
        val sync_cursor: String?,
        val limit: Long?
    )
}
