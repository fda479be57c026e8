/*
 * Turns a JSON object with "params" and "client_req_id" into a Conv_Delete and back. fromJson
 * reads the object in one pass, matching each name against options and decoding its value with the
 * adapter for that type. It records in mask0 whether the id appeared, then builds the result. If
 * the id appeared it calls the plain constructor; if not, it calls a reflective constructor kept
 * in constructorRef. toJson writes both fields in a fixed order.
 */
package veltedor.data.event

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class Conv_DeleteJsonAdapter(moshi: Moshi) : JsonAdapter<Conv_Delete>() {
  private val options: JsonReader.Options = JsonReader.Options.of("params", "client_req_id")

  private val paramsAdapter: JsonAdapter<Conv_Delete.Params> =
      moshi.adapter(Conv_Delete.Params::class.java, emptySet(), "params")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "client_req_id")

  @Volatile
  private var constructorRef: Constructor<Conv_Delete>? = null

  override fun fromJson(reader: JsonReader): Conv_Delete? {
    var result: Conv_Delete? = null
    // Every bit starts set, meaning "use the default"; only bit 1, for client_req_id, is ever
    // cleared, since params has no default value.
    var mask0 = -1
    var params: Conv_Delete.Params? = null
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

    // -3 is -1 with bit 1 cleared, so the id was read and no default is needed; for input holding
    // only "params", mask0 stays -1 and the else branch runs.
    if (mask0 == -3) {
      result = Conv_Delete(params = params ?: throw Util.missingProperty("params", "params", reader),
          client_req_id = clientReqId as String)
    } else {
      val localConstructor: Constructor<Conv_Delete> = this.constructorRef ?:
          Conv_Delete::class.java.getDeclaredConstructor(
          Conv_Delete.Params::class.java, String::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // The trailing mask tells the Kotlin default-argument constructor to replace the null id
      // with its default; a missing params still throws here, before the call.
      result = localConstructor.newInstance(
          params ?: throw Util.missingProperty("params", "params", reader),
          clientReqId,
          mask0,
          null)
    }
    return result
  }

  override fun toJson(writer: JsonWriter, value_: Conv_Delete?) {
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

  override fun toString(): String = "GeneratedJsonAdapter(Conv_Delete)"
}
