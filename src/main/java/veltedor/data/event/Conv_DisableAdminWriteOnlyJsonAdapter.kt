/*
 * Reads and writes Conv_DisableAdminWriteOnly as a JSON object with "params" and "client_req_id".
 * Each known value is decoded by paramsAdapter or stringAdapter. An explicit null is rejected as
 * soon as it is read, while a missing params is rejected only after endObject. Unknown names are
 * skipped, and a repeated name keeps its last value. Encoding always writes both names, params
 * first.
 */
package veltedor.data.event

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class Conv_DisableAdminWriteOnlyJsonAdapter(moshi: Moshi) :
    JsonAdapter<Conv_DisableAdminWriteOnly>() {
  private val options: JsonReader.Options = JsonReader.Options.of("params", "client_req_id")

  private val paramsAdapter: JsonAdapter<Conv_DisableAdminWriteOnly.Params> =
      moshi.adapter(Conv_DisableAdminWriteOnly.Params::class.java, emptySet(), "params")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "client_req_id")

  @Volatile
  private var constructorRef: Constructor<Conv_DisableAdminWriteOnly>? = null

  override fun fromJson(reader: JsonReader): Conv_DisableAdminWriteOnly? {
    var result: Conv_DisableAdminWriteOnly? = null
    var mask0 = -1
    var params: Conv_DisableAdminWriteOnly.Params? = null
    var clientReqId: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          params = paramsAdapter.fromJson(reader)
          if (params == null) {
            throw Util.unexpectedNull("params", "params", reader)
          }
        }
        // Clearing bit 1 records that client_req_id came from the input, so the constructor will
        // not substitute the default.
        1 -> {
          clientReqId = stringAdapter.fromJson(reader)
          if (clientReqId == null) {
            throw Util.unexpectedNull("client_req_id", "client_req_id", reader)
          }
          // $mask = $mask and (1 shl 1).inv()
          mask0 = mask0 and -3
        }
      }
    }
    reader.endObject()

    if (mask0 == -3) {
      result = Conv_DisableAdminWriteOnly(params = params ?: throw Util.missingProperty("params",
          "params", reader), client_req_id = clientReqId as String)
    } else {
      // Looks up the (Params, String, int mask, marker) signature of Kotlin's default-argument
      // constructor; this path runs only when client_req_id was absent.
      val localConstructor: Constructor<Conv_DisableAdminWriteOnly> = this.constructorRef ?:
          Conv_DisableAdminWriteOnly::class.java.getDeclaredConstructor(
          Conv_DisableAdminWriteOnly.Params::class.java, String::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      result = localConstructor.newInstance(
          params ?: throw Util.missingProperty("params", "params", reader),
          clientReqId,
          mask0,
          null)
    }
    return result
  }

  override fun toJson(writer: JsonWriter, value_: Conv_DisableAdminWriteOnly?) {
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

  override fun toString(): String = "GeneratedJsonAdapter(Conv_DisableAdminWriteOnly)"
}
