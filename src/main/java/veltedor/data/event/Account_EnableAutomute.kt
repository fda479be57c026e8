/*
 * The no-arg constructor creates a new Params each time. Params is a plain class that compares by
 * identity, so two requests built this way never compare equal.
 */
package veltedor.data.event

import com.squareup.moshi.JsonClass
import request.ClientRequest

@JsonClass(generateAdapter = true)
data class Account_EnableAutomute(
    val params: Params,
    override val client_req_id: String = EventTypes.generateId()
) : ClientRequest() {
    override val urn = "urn:veltedor:client:account:enable_automute"

    constructor() : this(Params())

    companion object

    @JsonClass(generateAdapter = true)
    class Params
}
