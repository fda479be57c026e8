/*
 * Describes the client request that turns off creating premium conversations for one organisation.
 * It carries the organisation ID in Params and a client_req_id that EventTypes.generateId()
 * supplies whenever none is given.
 */
package veltedor.data.event

import com.squareup.moshi.JsonClass
import request.ClientRequest

/**
 * ==============================================================================
 * ### Disable creating premium conversations in the organisation
 * ==============================================================================
 */
@JsonClass(generateAdapter = true)
data class Organisation_DisableCreatePremiumConversations(
    val params: Params,
    override val client_req_id: String = EventTypes.generateId(),
) : ClientRequest() {

    /**
     * Declared in the class body, not the constructor, so the JSON adapter handles only params and
     * client_req_id.
     */
    override val urn: String = "urn:veltedor:client:organisation:disable_create_premium_conversations"

    // region Event Parameters
    /**
     * @property organisation_id Target organisation ID
     */
    @JsonClass(generateAdapter = true)
    data class Params(
        val organisation_id: String,
    )
    // endregion

    @Suppress("SpellCheckingInspection")
    companion object
}
