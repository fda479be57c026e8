/*
 * Holds a request with the sync_activity urn whose Params carry a list of account_ids, serialized
 * through a Moshi-generated adapter.
 */
package veltedor.data.event

import com.squareup.moshi.JsonClass
import request.ClientRequest

@JsonClass(generateAdapter = true)
public data class Contact_SyncActivity(
    public val params: Params,
    override val client_req_id: String = EventTypes.generateId()
) : ClientRequest() {

    @JsonClass(generateAdapter = true)
    public data class Params(
        public val account_ids: List<String>
    )

    /**
     * Wraps the list in Params, and client_req_id then takes a freshly generated id.
     */
    public constructor(account_ids: List<String>)
            : this(Contact_SyncActivity.Params(account_ids))

    override val urn: String = "urn:veltedor:client:contact:sync_activity"

    companion object
}
