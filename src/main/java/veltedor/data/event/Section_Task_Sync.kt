/*
 * Request model for the urn "urn:veltedor:client:section:task:sync", whose conversation and
 * section ids are read from the nested Params; Moshi adapters are generated for it and for Params.
 */
package veltedor.data.event

import com.squareup.moshi.JsonClass
import request.ClientRequest
import request.ConversationRequest

@JsonClass(generateAdapter = true)
data class Section_Task_Sync(
    val params: Params,
    override val client_req_id: String = EventTypes.generateId()
) : ConversationRequest, ClientRequest() {
    override val urn = "urn:veltedor:client:section:task:sync"

    override val sectionId get() = params.section_id
    override val conversationId: String get() = params.conversation_id

    /**
     * Wraps its four arguments in Params, and client_req_id takes its default from
     * EventTypes.generateId().
     */
    constructor(
            conversation_id: String,
            section_id: String,
            syncCursor: String?,
            limit: Long?
    ) : this(Params(conversation_id, section_id, syncCursor, limit))

    /**
     * sync_cursor and limit are nullable, so a caller may pass null for either one.
     */
    @JsonClass(generateAdapter = true)
    data class Params(
            val conversation_id: String,
            val section_id: String,
            val sync_cursor: String?,
            val limit: Long?
    )

    companion object
}
