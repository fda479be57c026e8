/*
 * Holds a conversation_id and topic in Params under the set_topic URN. The secondary constructor
 * wraps both strings into Params and leaves client_req_id to its default, EventTypes.generateId().
 */
package veltedor.data.event

import com.squareup.moshi.JsonClass
import request.ClientRequest

@JsonClass(generateAdapter = true)
data class Conv_SetTopic(
        val params: Params,
        override val client_req_id: String = EventTypes.generateId()
) : ClientRequest() {
    constructor(conversation_id: String, topic: String)
    : this(Params(conversation_id, topic))

    override val urn = "urn:veltedor:client:conv:set_topic"

    companion object

    @JsonClass(generateAdapter = true)
    data class Params(
            val conversation_id: String,
            val topic: String
    )
}
