/*
 * Declares the add-canned client request: a required Params payload with canned_name plus optional
 * message and attachment URLs, and a client_req_id that defaults to EventTypes.generateId().
 */
package veltedor.data.event

import com.squareup.moshi.JsonClass

import request.ClientRequest

@JsonClass(generateAdapter = true)
data class MyMessage_AddCanned(

    val params: Params,

    override val client_req_id: String = EventTypes.generateId()

) : ClientRequest() {

    override val urn: String = "urn:veltedor:client:my_message:add_canned"

    companion object

    @JsonClass(generateAdapter = true)
    data class Params(
        val canned_name: String,
        val message: String?,
        val attachment_urls: List<String>?
    )

}
