/*
 * A client request with an empty Params, a client_req_id defaulting to EventTypes.generateId(),
 * and a constant urn.
 */
package veltedor.data.event

import com.squareup.moshi.JsonClass
import request.ClientRequest

@JsonClass(generateAdapter = true)
public data class Account_DisableFullPrivacy(
    public val params: Params,
    override val client_req_id: String = EventTypes.generateId(),
) : ClientRequest() {
  @JsonClass(generateAdapter = true)
  public class Params {
  }

  /**
   * Not a constructor property, so the generated adapter neither reads nor writes it.
   */
  override val urn: String = "urn:veltedor:client:account:disable_full_privacy"

  public constructor() : this(Params())

  public companion object
}
