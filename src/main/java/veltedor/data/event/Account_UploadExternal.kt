/*
 * Request carrying a urn for uploading an external file, whose Params hold a file URL and name
 * plus an optional size, origin and upload id; client_req_id defaults to EventTypes.generateId().
 */
package veltedor.data.event

import com.squareup.moshi.JsonClass
import request.ClientRequest

@JsonClass(generateAdapter = true)
data class Account_UploadExternal(
        val params: Params,
        override val client_req_id: String = EventTypes.generateId()
) : ClientRequest() {

    override val urn: String = "urn:veltedor:client:account:upload_external"

    @JsonClass(generateAdapter = true)
    data class Params(
            val file_url: String,
            val file_name: String,
            val file_size: Long?,
            val file_origin: String?,
            val upload_id: String?
    )

    companion object
}
