/*
 * Client request under the upload_external urn, carrying a conversation id, a file URL and name,
 * and optional size, origin and upload id.
 */
package veltedor.data.event

import com.squareup.moshi.JsonClass
import request.ClientRequest

@JsonClass(generateAdapter = true)
data class Conv_UploadExternal(
  val params : Params,
  override val client_req_id: String = EventTypes.generateId()
) : ClientRequest() {

  override val urn: String = "urn:veltedor:client:conv:upload_external"

  /**
   * The three nullable fields have no defaults, so Kotlin callers must pass each one, even as
   * null.
   */
  @JsonClass(generateAdapter = true)
  data class Params(
    val conversation_id : String,
    val file_url : String,
    val file_name : String,
    val file_size: Long?,
    val file_origin: String?,
    val upload_id: String?
  )

  companion object {

  }
}
