/*
 * Describes the client request that turns off enforcement of no password for one organisation. It
 * carries the organisation ID in Params and a client_req_id that defaults to
 * EventTypes.generateId().
 */
package veltedor.data.event

import com.squareup.moshi.JsonClass
import request.ClientRequest

/**
 * ==============================================================================
 * ### Disable enforcing no password in the organisation
 * ==============================================================================
 */
@JsonClass(generateAdapter = true)
data class Organisation_DisableEnforceNoPassword(
    val params: Params,
    override val client_req_id: String = EventTypes.generateId(),
) : ClientRequest() {

    /**
     * Identifies the kind of request. It is a body property with a fixed value, so every instance
     * carries the same string.
     */
    override val urn: String = "urn:veltedor:client:organisation:disable_enforce_no_password"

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
