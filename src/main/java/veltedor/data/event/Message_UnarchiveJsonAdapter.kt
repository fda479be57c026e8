/*
 * Converts Message_Unarchive to and from a JSON object with the keys params and client_req_id,
 * with each value delegated to an adapter from Moshi. While reading, mask0 loses bit 1 once
 * client_req_id is seen. That decides between the public constructor and a reflected one, cached
 * in constructorRef, which applies the client_req_id default. Writing always emits both keys,
 * params first.
 */
package veltedor.data.event

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class Message_UnarchiveJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Message_Unarchive>() {
  private val options: JsonReader.Options = JsonReader.Options.of("params", "client_req_id")

  private val paramsAdapter: JsonAdapter<Message_Unarchive.Params> =
      moshi.adapter<Message_Unarchive.Params>(Message_Unarchive.Params::class.java, emptySet(),
      "params")

  private val stringAdapter: JsonAdapter<String> =
      moshi.adapter<String>(String::class.java, emptySet(), "client_req_id")

  @Volatile
  private var constructorRef: Constructor<Message_Unarchive>? = null

  override fun toString(): String = "GeneratedJsonAdapter(${"Message_Unarchive"})"

  override fun fromJson(reader: JsonReader): Message_Unarchive {
    var params: Message_Unarchive.Params? = null
    var clientReqId: String? = null
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      // Options index 0 matches params and index 1 matches client_req_id. A JSON null under either
      // key throws unexpectedNull.
      when (reader.selectName(options)) {
        0 -> {
          params = paramsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("params", "params",
              reader)
        }
        1 -> {
          clientReqId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("client_req_id",
              "client_req_id", reader)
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
    // params has no default, so its absence throws missingProperty in both branches, and only
    // after the whole object has been consumed.
    if (mask0 == 0xfffffffd.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return Message_Unarchive(
          params = params ?: throw Util.missingProperty("params", "params", reader),
          client_req_id = clientReqId as String
      )
    }
    @Suppress("UNCHECKED_CAST") // Constructor only exists if some parameters have defaults.
    val localConstructor: Constructor<Message_Unarchive> = this.constructorRef ?:
        Message_Unarchive::class.java.getDeclaredConstructor(Message_Unarchive.Params::class.java,
        String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it }
    // clientReqId is null here. Passing mask0 of -1 makes the constructor substitute a generated
    // id.
    return localConstructor.newInstance(
        params ?: throw Util.missingProperty("params", "params", reader),
        clientReqId,
        mask0,
        /* DefaultConstructorMarker */ null
    )
  }

  override fun toJson(writer: JsonWriter, value_: Message_Unarchive?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Both keys are written every time, even though client_req_id may be missing when reading.
    writer.beginObject()
    writer.name("params")
    paramsAdapter.toJson(writer, value_.params)
    writer.name("client_req_id")
    stringAdapter.toJson(writer, value_.client_req_id)
    writer.endObject()
  }
}
