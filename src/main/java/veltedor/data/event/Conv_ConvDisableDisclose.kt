/*
 * Request event holding one conversation id and returning a fixed urn. Its client_req_id defaults
 * to EventTypes.generateId().
 */
package veltedor.data.event

import com.squareup.moshi.JsonClass
import request.ClientRequest

@JsonClass(generateAdapter = true)
data class Conv_ConvDisableDisclose(
    val params: Params, override val client_req_id: String= EventTypes.generateId()
) : ClientRequest() {
    private val clientUrn = "urn:veltedor:client:conv:conv_disable_disclose"

    /**
     * Builds Params from the id alone, so client_req_id takes its default from
     * EventTypes.generateId() for every instance created this way.
     */
    constructor(conversation_id: String): this(Params(conversation_id))


    override val urn: String get() {
        return clientUrn
    }
    @JsonClass(generateAdapter = true)
    data class Params(
        val conversation_id: String
    )

    companion object
}
