package veltedor.data.event

import com.squareup.moshi.JsonClass

import request.ClientRequest

@JsonClass(generateAdapter = true)
data class MyMessage_AddTodo(

    val params: Params,

    override val client_req_id: String = EventTypes.generateId(),

    ) : ClientRequest() {

    override val urn: String = "urn:veltedor:client:my_message:add_todo"

    /**
     * Wraps both values in Params and leaves client_req_id to its default.
     */
    constructor(message: String?, attachmentUrls: List<String>?) : this(MyMessage_AddTodo.Params(message, attachmentUrls))

    companion object

    @JsonClass(generateAdapter = true)
    data class Params(
        val message: String?,
        val attachment_urls: List<String>?
    )

}
