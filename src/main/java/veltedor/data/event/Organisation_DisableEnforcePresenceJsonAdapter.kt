/*
 * Reads and writes Organisation_DisableEnforcePresence as a JSON object keyed by params and
 * client_req_id, handing each value to a sub-adapter built from the Moshi instance. During
 * fromJson, unknown keys are skipped, explicit nulls fail at once, and a mask tracks whether the
 * defaulted argument arrived. After the object closes, params must have been seen. If
 * client_req_id is absent, the class's default produces it through a cached reflective
 * constructor.
 */
package veltedor.data.event

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class Organisation_DisableEnforcePresenceJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Organisation_DisableEnforcePresence>() {
  private val options: JsonReader.Options = JsonReader.Options.of("params", "client_req_id")

  private val paramsAdapter: JsonAdapter<Organisation_DisableEnforcePresence.Params> =
      moshi.adapter(Organisation_DisableEnforcePresence.Params::class.java, emptySet(),
      "params")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "client_req_id")

  @Volatile
  private var constructorRef: Constructor<Organisation_DisableEnforcePresence>? = null

  override fun toString(): String = "GeneratedJsonAdapter(Organisation_DisableEnforcePresence)"

  override fun fromJson(reader: JsonReader): Organisation_DisableEnforcePresence {
    var params: Organisation_DisableEnforcePresence.Params? = null
    var clientReqId: String? = null
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null for params fails here rather than being treated as absent.
        0 -> params = paramsAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("params", "params", reader)
        1 -> {
          clientReqId = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("client_req_id", "client_req_id", reader)
          // Clearing bit 1 turns -1 into -3, which tells the constructor to use the supplied id
          // instead of its default.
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
      Organisation_DisableEnforcePresence(
          params = params ?: throw Util.missingProperty("params", "params", reader),
          client_req_id = clientReqId as String
      )
    } else {
      val localConstructor: Constructor<Organisation_DisableEnforcePresence> =
          this.constructorRef ?:
          Organisation_DisableEnforcePresence::class.java.getDeclaredConstructor(Organisation_DisableEnforcePresence.Params::class.java, String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
          .also { this.constructorRef = it }
      // For example, input holding only params leaves the mask at -1, so the id argument is null
      // and the constructor generates one; the trailing null fills the marker parameter.
      localConstructor.newInstance(
          params ?: throw Util.missingProperty("params", "params", reader),
          clientReqId,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: Organisation_DisableEnforcePresence?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("params")
    paramsAdapter.toJson(writer, value_.params)
    writer.name("client_req_id")
    stringAdapter.toJson(writer, value_.client_req_id)
    writer.endObject()
  }
}
