package veltedor.data.event

import com.squareup.moshi.JsonClass
import request.ClientRequest

/**
 * Client request `conv:enable_notifications` for the conversation given in [Params].
 */
@JsonClass(generateAdapter = true)
data class Conv_EnableNotifications(
    val params: Params,
    override val client_req_id: String = EventTypes.generateId()
): ClientRequest() {
    companion object {}

    /**
     * This is the same for every instance. The generated adapter neither reads nor writes it, so
     * it never appears in the JSON body.
     */
    override val urn = "urn:veltedor:client:conv:enable_notifications"

    /**
     * conversation_id
     *     The conversation_id of the conversation whose
     *     notifications are enabled.
     */
    @JsonClass(generateAdapter = true)
    data class Params(
        val conversation_id: String
    )
}
