/*
 * Holds a request with the sync_canned urn whose Params take a nullable sync_cursor and limit.
 * Since urn sits in the class body, the data-class equals, hashCode and copy ignore it.
 */
package veltedor.data.event

import com.squareup.moshi.JsonClass
import request.ClientRequest

@JsonClass(generateAdapter = true)
public data class Contact_SyncCanned(
    public val params: Params,
    override val client_req_id: String = EventTypes.generateId()
) : ClientRequest() {

    @JsonClass(generateAdapter = true)
    public data class Params(
        public val sync_cursor: String?,
        public val limit: Long?
    )

    override val urn: String = "urn:veltedor:client:contact:sync_canned"

    companion object
}
