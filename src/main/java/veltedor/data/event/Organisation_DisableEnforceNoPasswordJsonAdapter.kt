/*
 * Converts Organisation_DisableEnforceNoPassword values to and from JSON with Moshi. The nested
 * params object goes through its own adapter, and client_req_id goes through the String adapter,
 * both obtained once from the supplied Moshi. fromJson reads keys in any order and uses a bit mask
 * to record whether client_req_id appeared. It then builds the value either with the plain
 * constructor or with the Kotlin default-argument constructor, so a missing id gets its declared
 * default. toJson writes both fields in a fixed order.
 */
package veltedor.data.event

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class Organisation_DisableEnforceNoPasswordJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Organisation_DisableEnforceNoPassword>() {
  /**
   * selectName returns 0 for params, 1 for client_req_id, and -1 for any other name.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("params", "client_req_id")

  private val paramsAdapter: JsonAdapter<Organisation_DisableEnforceNoPassword.Params> =
      moshi.adapter(Organisation_DisableEnforceNoPassword.Params::class.java, emptySet(),
      "params")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "client_req_id")

  /**
   * Reflective handle to the default-argument constructor, looked up the first time an object
   * lacks client_req_id and reused after that.
   */
  @Volatile
  private var constructorRef: Constructor<Organisation_DisableEnforceNoPassword>? = null

  override fun toString(): String = "GeneratedJsonAdapter(Organisation_DisableEnforceNoPassword)"

  override fun fromJson(reader: JsonReader): Organisation_DisableEnforceNoPassword {
    var params: Organisation_DisableEnforceNoPassword.Params? = null
    var clientReqId: String? = null
    // Every bit starts set, meaning "use the default"; bit 1 (value 2) is cleared once
    // client_req_id has been read.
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
    // The mask equals -3 only when client_req_id was present, so every argument is known and the
    // ordinary constructor runs without reflection.
    return if (mask0 == 0xfffffffd.toInt()) {
      Organisation_DisableEnforceNoPassword(
          params = params ?: throw Util.missingProperty("params", "params", reader),
          client_req_id = clientReqId as String
      )
    } else {
      val localConstructor: Constructor<Organisation_DisableEnforceNoPassword> =
          this.constructorRef ?:
          Organisation_DisableEnforceNoPassword::class.java.getDeclaredConstructor(Organisation_DisableEnforceNoPassword.Params::class.java, String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
          .also { this.constructorRef = it }
      localConstructor.newInstance(
          params ?: throw Util.missingProperty("params", "params", reader),
          clientReqId,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: Organisation_DisableEnforceNoPassword?) {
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
