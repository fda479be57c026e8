/*
 * Describes a ClientRequest whose body is a Params holding label_id and three nullable fields;
 * client_req_id defaults to EventTypes.generateId() when not supplied.
 */
package veltedor.data.event

import com.squareup.moshi.JsonClass
import request.ClientRequest

@JsonClass(generateAdapter = true)
data class Label_SyncConversations(
        val params: Params,
        override val client_req_id: String = EventTypes.generateId()
) : ClientRequest() {
    @JsonClass(generateAdapter = true)
    data class Params(
            val label_id: String,
            val mk_init_mode: String?,
            val sync_cursor: String?,
            val limit: Long?
    )

    /**
     * Wraps the four flat values in Params and leaves client_req_id to its default.
     */
    constructor(label_id: String, mkInitMode: String?, syncCursor: String?, limit: Long?) : this(Params(label_id, mkInitMode, syncCursor, limit))

    override val urn: String = "urn:veltedor:client:label:sync_conversations"

    companion object
}
