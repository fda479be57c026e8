/*
 * Describes a contact search request: a required search string, an optional sync cursor and limit,
 * and a request id that defaults to EventTypes.generateId().
 */
package veltedor.data.event

import com.squareup.moshi.JsonClass
import request.ClientRequest

@JsonClass(generateAdapter = true)
data class Contact_Search(
    val params: Params,
    override val client_req_id: String = EventTypes.generateId())
    : ClientRequest() {
    override val urn: String = "urn:veltedor:client:contact:search"

    /**
     * sync_cursor and limit are nullable, so either can be omitted.
     */
    @JsonClass(generateAdapter = true)
    data class Params(
        val search_str: String,
        val sync_cursor: String?,
        val limit: Long?)

    companion object
}
