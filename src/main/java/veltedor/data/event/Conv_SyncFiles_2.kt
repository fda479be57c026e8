/*
 * Describes the version 2 sync_files client request: a conversation id with an optional file sync
 * state and an optional limit, plus a request id that defaults to EventTypes.generateId().
 */
package veltedor.data.event

import com.squareup.moshi.JsonClass
import request.ClientRequest

@JsonClass(generateAdapter = true)
data class Conv_SyncFiles_2(
  val params: Params,
  override val client_req_id: String = EventTypes.generateId()
) : ClientRequest() {
  /**
   * Declared in the body rather than the constructor, so its generated adapter neither reads nor
   * writes the urn.
   */
  override val urn: String = "urn:veltedor:client:conv:sync_files:2"

  @JsonClass(generateAdapter = true)
  data class Params(
    val conversation_id: String,
    val file_sync_state: File_sync_state?,
    val limit: Long?
  ) {
    @JsonClass(generateAdapter = true)
    data class File_sync_state(
      val limit: Limit,
      val sync_cursor: String
    ) {
      @JsonClass(generateAdapter = true)
      data class Limit(
        val message_nr: Long
      )
    }
  }

  companion object
}
