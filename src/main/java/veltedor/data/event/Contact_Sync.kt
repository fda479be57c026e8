/*
 * Holds a contact sync request whose Params carry a nullable sync_cursor and a nullable limit.
 */
package veltedor.data.event

import com.squareup.moshi.JsonClass
import request.ClientRequest

@JsonClass(generateAdapter = true)
public data class Contact_Sync(
    public val params: Params,
    override val client_req_id: String = EventTypes.generateId()
) : ClientRequest() {

    @JsonClass(generateAdapter = true)
    public data class Params(
        public val sync_cursor: String?,
        public val limit: Long?
    )

    /**
     * Builds Params from the two values and leaves client_req_id to its generated default.
     */
    public constructor(syncCursor: String?, limit: Long?)
            : this(Contact_Sync.Params(syncCursor, limit))

    override val urn: String = "urn:veltedor:client:contact:sync"

    companion object
}
