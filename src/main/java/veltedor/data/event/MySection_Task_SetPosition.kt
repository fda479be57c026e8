/*
 * Describes a client request that moves a section, naming the section and, optionally, the section
 * it should follow.
 */
package veltedor.data.event

import com.squareup.moshi.JsonClass
import request.SectionRequest
import request.ClientRequest

@JsonClass(generateAdapter = true)
data class MySection_Task_SetPosition(
        val params: Params,
        override val client_req_id: String = EventTypes.generateId()
) : ClientRequest(), SectionRequest {
    override val urn: String = "urn:veltedor:client:my_section:task:set_position"

    override val sectionId get() = params.section_id

    /**
     * Passes prevSectionId through unchanged as prev_section_id, null included, and leaves
     * client_req_id to its generated default.
     */
    constructor(section_id: String, prevSectionId: String?)
            : this(Params(section_id, prevSectionId))

 @JsonClass(generateAdapter = true)
    data class Params(
            val section_id: String,
            val prev_section_id: String?
    )

    companion object
}
