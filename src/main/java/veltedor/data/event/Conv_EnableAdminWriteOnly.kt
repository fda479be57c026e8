/*
 * Client request to make a conversation admin-write-only, carrying just the conversation id and a
 * request id that is generated when none is given.
 */
package veltedor.data.event

import com.squareup.moshi.JsonClass
import request.ClientRequest

@JsonClass(generateAdapter = true)
data class Conv_EnableAdminWriteOnly(
        val params: Params,
        override val client_req_id: String = EventTypes.generateId()
) : ClientRequest() {
    override val urn = "urn:veltedor:client:conv:enable_admin_write_only"

    companion object {}

    @JsonClass(generateAdapter = true)
    data class Params(
            val conversation_id: String
    )

}
