/*
 * Describes the request that enables URL preview for one conversation, with a generated
 * client_req_id unless one is given.
 */
package veltedor.data.event

import com.squareup.moshi.JsonClass
import request.ClientRequest

@JsonClass(generateAdapter = true)
data class Conv_ConvEnableUrlPreview(
    val params: Params,
    override val client_req_id: String = EventTypes.generateId()
) : ClientRequest() {

    override val urn: String get() = "urn:veltedor:client:conv:conv_enable_url_preview"

    /**
     * Wraps the bare id in Params and leaves client_req_id to its default, so each call gets a
     * fresh id.
     */
    constructor(conversation_id: String) : this(params = Params(conversation_id = conversation_id))

    companion object

    @JsonClass(generateAdapter = true)
    data class Params(
        val conversation_id: String
    )

}
