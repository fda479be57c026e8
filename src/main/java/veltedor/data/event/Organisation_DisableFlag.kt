/*
 * Describes a client request naming an organisation and a flag_name, with a constant urn and a
 * client_req_id that falls back to EventTypes.generateId().
 */
package veltedor.data.event

import com.squareup.moshi.JsonClass
import request.ClientRequest

@JsonClass(generateAdapter = true)
data class Organisation_DisableFlag(
    val params: Params,

    override val client_req_id: String = EventTypes.generateId()
) : ClientRequest() {
    override val urn = "urn:veltedor:client:organisation:disable_flag"

    @JsonClass(generateAdapter = true)
    data class Params(
            val organisation_id: String,
            val flag_name: String
    ) {}

    companion object
}
