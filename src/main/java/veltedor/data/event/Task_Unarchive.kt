/*
 * A client request that carries one message_id inside params under the task unarchive urn; the
 * one-argument constructor wraps it, and client_req_id defaults to EventTypes.generateId().
 */
package veltedor.data.event

import com.squareup.moshi.JsonClass
import request.ClientRequest

@JsonClass(generateAdapter = true)
data class Task_Unarchive(
    val params: Params,
    override val client_req_id: String = EventTypes.generateId()
) : ClientRequest() {

    @JsonClass(generateAdapter = true)
    data class Params(val message_id: String)

    constructor(message_id: String) : this(Params(message_id))

    @Transient
    private val type = "urn:veltedor:client:task:unarchive"

    override val urn: String get() = type

    companion object
}
