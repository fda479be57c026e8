/*
 * Describes a client request that adds a section by name, with an optional previous section id and
 * section type in params, under a fixed urn.
 */
package veltedor.data.event

import com.squareup.moshi.JsonClass
import request.ClientRequest

@JsonClass(generateAdapter = true)
data class MySection_Task_Add(
  val params: Params,
  override val client_req_id: String = EventTypes.generateId()
) : ClientRequest() {
  override val urn: String = "urn:veltedor:client:my_section:task:add"

  /**
   * Builds Params from the three values and leaves client_req_id to its generated default.
   */
  constructor(
    section_name: String,
    prev_section_id: String?,
    mk_section_type: String?
  ) : this(
    params = Params(
        section_name = section_name,
        prev_section_id = prev_section_id,
        mk_section_type = mk_section_type
    )
  )

  companion object

  @JsonClass(generateAdapter = true)
  data class Params(
    val section_name: String,
    val prev_section_id: String?,
    val mk_section_type: String?
  )
}
