/*
 * Request with an empty Params body, an id that defaults to EventTypes.generateId(), and a fixed
 * urn string that every instance shares.
 */
package veltedor.data.event

import com.squareup.moshi.JsonClass
import request.ClientRequest

@JsonClass(generateAdapter = true)
data class Account_EnableFullPrivacy(
    val params: Params,
    override val client_req_id: String = EventTypes.generateId()
) : ClientRequest() {
    override val urn = "urn:veltedor:client:account:enable_full_privacy"

    constructor() : this(Params())

    companion object

    @JsonClass(generateAdapter = true)
    class Params
}
