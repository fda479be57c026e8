/*
 * Describes the client request that turns off file deletion for one organisation. It sends the
 * organisation ID in Params, with a client_req_id that defaults to a fresh EventTypes.generateId()
 * value.
 */
package veltedor.data.event

import com.squareup.moshi.JsonClass
import request.ClientRequest

/**
 * ==============================================================================
 * ### Disable deleting files in the organisation
 * ==============================================================================
 */
@JsonClass(generateAdapter = true)
data class Organisation_DisableDeleteFiles(
    val params: Params,
    override val client_req_id: String = EventTypes.generateId(),
) : ClientRequest() {

    /**
     * Fixed for the class and declared outside the constructor, so it is never part of the JSON
     * the adapter reads or writes.
     */
    override val urn: String = "urn:veltedor:client:organisation:disable_delete_files"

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
