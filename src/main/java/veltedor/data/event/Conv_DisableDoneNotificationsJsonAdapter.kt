/*
 * Maps Conv_DisableDoneNotifications to and from a JSON object holding "params" and
 * "client_req_id". The Moshi passed in is used only to fetch the nested adapters. fromJson
 * collects the two values into locals and tracks in mask0 which defaulted argument was supplied.
 * It then picks the constructor from that mask. toJson does the reverse and always writes both
 * names.
 */
package veltedor.data.event

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class Conv_DisableDoneNotificationsJsonAdapter(moshi: Moshi) :
    JsonAdapter<Conv_DisableDoneNotifications>() {
  private val options: JsonReader.Options = JsonReader.Options.of("params", "client_req_id")

  private val paramsAdapter: JsonAdapter<Conv_DisableDoneNotifications.Params> =
      moshi.adapter(Conv_DisableDoneNotifications.Params::class.java, emptySet(), "params")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "client_req_id")

  @Volatile
  private var constructorRef: Constructor<Conv_DisableDoneNotifications>? = null

  override fun fromJson(reader: JsonReader): Conv_DisableDoneNotifications? {
    var result: Conv_DisableDoneNotifications? = null
    // Example: {"client_req_id":"a","params":{...}} clears bit 1 and leaves -3; the order of the
    // names makes no difference.
    var mask0 = -1
    var params: Conv_DisableDoneNotifications.Params? = null
    var clientReqId: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        // A "params" value of JSON null throws here, while a "params" name that never appears only
        // throws when the object is built.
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

    // A direct call works only when the id is known; otherwise the default must be applied by the
    // constructor that takes the mask.
    if (mask0 == -3) {
      result = Conv_DisableDoneNotifications(params = params ?: throw Util.missingProperty("params",
          "params", reader), client_req_id = clientReqId as String)
    } else {
      val localConstructor: Constructor<Conv_DisableDoneNotifications> = this.constructorRef ?:
          Conv_DisableDoneNotifications::class.java.getDeclaredConstructor(
          Conv_DisableDoneNotifications.Params::class.java, String::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // clientReqId is null on this path, and the set bit 1 makes the constructor ignore it and
      // compute the default instead; the final null fills the marker slot.
      result = localConstructor.newInstance(
          params ?: throw Util.missingProperty("params", "params", reader),
          clientReqId,
          mask0,
          null)
    }
    return result
  }

  override fun toJson(writer: JsonWriter, value_: Conv_DisableDoneNotifications?) {
    // A null object is rejected rather than written as JSON null.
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

  override fun toString(): String = "GeneratedJsonAdapter(Conv_DisableDoneNotifications)"
}
