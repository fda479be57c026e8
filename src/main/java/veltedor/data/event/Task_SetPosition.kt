/*
 * A client request whose params carry message_id, section_id and a nullable prev_message_id, sent
 * under the task set_position urn; the secondary constructor wraps the three ids in Params, and
 * client_req_id defaults to EventTypes.generateId().
 */
package veltedor.data.event

import com.squareup.moshi.JsonClass
import request.ClientRequest

@JsonClass(generateAdapter = true)
data class Task_SetPosition(
        val params: Params,
        override val client_req_id: String = EventTypes.generateId()
) : ClientRequest() {

    @JsonClass(generateAdapter = true)
    data class Params(val message_id: String,
                      val section_id: String,
                      val prev_message_id: String?)

    constructor(message_id: String, section_id: String, prev_message_id: String?)
            : this(Params(message_id, section_id, prev_message_id))

    @Transient
    private val type = "urn:veltedor:client:task:set_position"

    override val urn: String get() = type

    companion object
}
