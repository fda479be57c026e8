/*
 * Serializes Organisation_DisableFlag to and from JSON for Moshi. The params object, holding
 * organisation_id and flag_name, goes through its own adapter, and client_req_id goes through the
 * String adapter. Parsing fills local variables, then picks the direct constructor when
 * client_req_id was given or the defaults constructor when it was not. Writing emits params
 * followed by client_req_id.
 */
package veltedor.data.event

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class Organisation_DisableFlagJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Organisation_DisableFlag>() {
  private val options: JsonReader.Options = JsonReader.Options.of("params", "client_req_id")

  private val paramsAdapter: JsonAdapter<Organisation_DisableFlag.Params> =
      moshi.adapter(Organisation_DisableFlag.Params::class.java, emptySet(), "params")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "client_req_id")

  @Volatile
  private var constructorRef: Constructor<Organisation_DisableFlag>? = null

  override fun toString(): String = "GeneratedJsonAdapter(Organisation_DisableFlag)"

  override fun fromJson(reader: JsonReader): Organisation_DisableFlag {
    var params: Organisation_DisableFlag.Params? = null
    var clientReqId: String? = null
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> params = paramsAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("params", "params", reader)
        1 -> {
          clientReqId = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("client_req_id", "client_req_id", reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return if (mask0 == 0xfffffffd.toInt()) {
      Organisation_DisableFlag(
          params = params ?: throw Util.missingProperty("params", "params", reader),
          client_req_id = clientReqId as String
      )
    } else {
      // The constructor looked up here takes params, the id, the default mask and a marker
      // argument, matching the Kotlin default-parameter bridge.
      val localConstructor: Constructor<Organisation_DisableFlag> = this.constructorRef ?:
          Organisation_DisableFlag::class.java.getDeclaredConstructor(Organisation_DisableFlag.Params::class.java, String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
              .also { this.constructorRef = it }
      // params is still required on this path; only client_req_id may fall back to its default.
      localConstructor.newInstance(
          params ?: throw Util.missingProperty("params", "params", reader),
          clientReqId,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: Organisation_DisableFlag?) {
    // Null values are refused, so callers that want null output must wrap the adapter with
    // nullSafe().
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Only params and client_req_id are emitted; this adapter does not write urn.
    writer.beginObject()
    writer.name("params")
    paramsAdapter.toJson(writer, value_.params)
    writer.name("client_req_id")
    stringAdapter.toJson(writer, value_.client_req_id)
    writer.endObject()
  }
}
