/*
 * Declares the sync_files client request: Params holds a required conversation id and an optional
 * cursor and limit, and the JSON adapter is generated.
 */
package veltedor.data.event

import com.squareup.moshi.JsonClass
import request.ClientRequest

@JsonClass(generateAdapter = true)
data class Conv_SyncFiles(
        val params: Params,
        override val client_req_id: String = EventTypes.generateId()
) : ClientRequest() {
    override val urn = "urn:veltedor:client:conv:sync_files"

    /**
     * Both sync_cursor and limit accept null, but neither has a default, so a caller building
     * Params in code must pass each explicitly.
     */
    @JsonClass(generateAdapter = true)
    data class Params(
            val conversation_id: String,
            val sync_cursor: String?,
            val limit: Long?
    ) {
        override fun toString(): String = "Params(conversation_id=$conversation_id, sync_cursor=$sync_cursor, limit=$limit)"
    }

    override fun toString(): String = "Conv_SyncFiles(params=$params, client_req_id=$client_req_id)"

    companion object
}
