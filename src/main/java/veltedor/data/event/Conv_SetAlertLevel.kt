/*
 * Carries the set_alert_level URN request, with conversation_id and mk_alert_level strings in
 * params and a client_req_id that defaults to EventTypes.generateId().
 */
package veltedor.data.event

import com.squareup.moshi.JsonClass
import request.ClientRequest

@JsonClass(generateAdapter = true)
data class Conv_SetAlertLevel(
    val params: Params,
    override val client_req_id: String = EventTypes.generateId()
) : ClientRequest() {

    override val urn: String = "urn:veltedor:client:conv:set_alert_level"

    companion object

    @JsonClass(generateAdapter = true)
    data class Params(
        val conversation_id: String,
        val mk_alert_level: String
    )
}
