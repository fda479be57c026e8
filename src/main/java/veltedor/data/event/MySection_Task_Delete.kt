/*
 * Request holding one section ID under params, tagged with the fixed delete URN; Moshi generates
 * its JSON adapter.
 */
package veltedor.data.event

import com.squareup.moshi.JsonClass
import request.ClientRequest
import request.SectionRequest

/**
 * Two instances with equal params are unequal when their client_req_id values differ, since both
 * are constructor properties.
 */
@JsonClass(generateAdapter = true)
data class MySection_Task_Delete(
    val params: Params,
    /**
     * A client request ID.
     */
    override val client_req_id: String = EventTypes.generateId()
) : ClientRequest(), SectionRequest {

    override val sectionId get() = params.section_id
    override val urn: String = "urn:veltedor:client:my_section:task:delete"

    /**
     * Shortcut that takes only the section ID; the default supplies a freshly generated
     * client_req_id.
     */
    constructor(section_id: String) : this(
        params = Params(
            section_id
        )
    )

    @JsonClass(generateAdapter = true)
    data class Params(
        val section_id: String
    )

    companion object
}
