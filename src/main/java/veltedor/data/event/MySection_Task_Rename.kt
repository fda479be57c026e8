/*
 * Describes a client request that renames a section, carrying section_id and section_name in a
 * nested Params object.
 */
package veltedor.data.event

import com.squareup.moshi.JsonClass
import request.SectionRequest
import request.ClientRequest

@JsonClass(generateAdapter = true)
data class MySection_Task_Rename(
        val params: Params,
        override val client_req_id: String = EventTypes.generateId()
) : ClientRequest(), SectionRequest {
    /**
     * The urn is declared in the body, so it is not part of equals, copy or the adapter's JSON.
     */
    override val urn: String = "urn:veltedor:client:my_section:task:rename"

    override val sectionId get() = params.section_id

    /**
     * Leaves client_req_id to its default, which is taken from EventTypes.generateId().
     */
    constructor(section_id: String, section_name: String)
            : this(Params(section_id, section_name))

 @JsonClass(generateAdapter = true)
    data class Params(
            val section_id: String,
            val section_name: String
    )

    companion object
}
