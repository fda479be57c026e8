/*
 * Pairs a Params holding the conversation and section ids with a client request id. When no id is
 * given, it defaults to EventTypes.generateId().
 */
package veltedor.data.event

import com.squareup.moshi.JsonClass
import request.ClientRequest
import request.ConversationRequest

/**
 * Archives every task of a task section of a conversation.
 */
@JsonClass(generateAdapter = true)
data class Section_Task_ArchiveAll(
    val params: Params,
    override val client_req_id: String = EventTypes.generateId()
) : ConversationRequest, ClientRequest() {
    override val urn = "urn:veltedor:client:section:task:archive_all"

    /**
     * Both ids are read from params on each access, so they always match it.
     */
    override val sectionId get() = params.section_id
    override val conversationId: String get() = params.conversation_id

    /**
     * Takes the two ids directly, and client_req_id then gets its default.
     */
    constructor(
            conversation_id: String,
            section_id: String
    ) : this(Params(conversation_id, section_id))

    @JsonClass(generateAdapter = true)
    data class Params(
            val conversation_id: String,
            val section_id: String
    )

    /**
     * This is an empty companion object, with no members here.
     */
    companion object
}
