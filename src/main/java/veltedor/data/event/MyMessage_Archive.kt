/*
 * Declares the archive client request, whose Params holds the required message_id and whose
 * client_req_id defaults to EventTypes.generateId().
 */
package veltedor.data.event

import com.squareup.moshi.JsonClass

import request.ClientRequest

@JsonClass(generateAdapter = true)
data class MyMessage_Archive(

    val params: Params,

    override val client_req_id: String = EventTypes.generateId()

) : ClientRequest() {

    override val urn: String = "urn:veltedor:client:my_message:archive"

    companion object

    @JsonClass(generateAdapter = true)
    data class Params(
        val message_id: String
    )

}
