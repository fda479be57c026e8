/*
 * Describes a client request that syncs a section, optionally starting from a cursor and capped by
 * a limit.
 */
package veltedor.data.event

import com.squareup.moshi.JsonClass
import request.SectionRequest
import request.ClientRequest

@JsonClass(generateAdapter = true)
data class MySection_Task_Sync(
        val params: Params,
        override val client_req_id: String = EventTypes.generateId()
) : ClientRequest(), SectionRequest {
    override val urn: String = "urn:veltedor:client:my_section:task:sync"

    /**
     * Routes the request by section through params.section_id, so sectionId always agrees with the
     * serialized params.
     */
    override val sectionId get() = params.section_id

    /**
     * syncCursor and limit may each be null and are stored as given; client_req_id comes from
     * EventTypes.generateId().
     */
    constructor(section_id: String, syncCursor: String?, limit: Long?)
            : this(Params(section_id, syncCursor, limit))

 @JsonClass(generateAdapter = true)
    data class Params(
            val section_id: String,
            val sync_cursor: String?,
            val limit: Long?
    )

    companion object
}
