/*
 * Reads and writes Message_Task_SetPosition as a JSON object holding params and client_req_id,
 * using adapters obtained from Moshi for each value. fromJson tracks the presence of client_req_id
 * in mask0. If the key was present, fromJson calls the public constructor. Otherwise it calls a
 * cached, reflectively found constructor that receives the mask and fills in the default. toJson
 * rejects null and writes both keys in a fixed order.
 */
package veltedor.data.event

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class Message_Task_SetPositionJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Message_Task_SetPosition>() {
  private val options: JsonReader.Options = JsonReader.Options.of("params", "client_req_id")

  private val paramsAdapter: JsonAdapter<Message_Task_SetPosition.Params> =
      moshi.adapter<Message_Task_SetPosition.Params>(Message_Task_SetPosition.Params::class.java,
      emptySet(), "params")

  private val stringAdapter: JsonAdapter<String> =
      moshi.adapter<String>(String::class.java, emptySet(), "client_req_id")

  @Volatile
  private var constructorRef: Constructor<Message_Task_SetPosition>? = null

  override fun toString(): String = "GeneratedJsonAdapter(${"Message_Task_SetPosition"})"

  override fun fromJson(reader: JsonReader): Message_Task_SetPosition {
    var params: Message_Task_SetPosition.Params? = null
    var clientReqId: String? = null
    // If client_req_id is read, -1 and 0xfffffffd gives -3, with only bit 1 cleared, which matches
    // the check below. If the key is missing, mask0 stays -1.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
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
    if (mask0 == 0xfffffffd.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return Message_Task_SetPosition(
          params = params ?: throw Util.missingProperty("params", "params", reader),
          client_req_id = clientReqId as String
      )
    }
    // This point is reached only when client_req_id was absent. The set bit 1 tells this
    // constructor to ignore the null clientReqId and compute a new EventTypes.generateId() value.
    // Bit 0 is also set, but params is passed through as is. The lookup runs on the first such
    // call, and @Volatile makes the stored reference visible to other threads.
    @Suppress("UNCHECKED_CAST") // Constructor only exists if some parameters have defaults.
    val localConstructor: Constructor<Message_Task_SetPosition> = this.constructorRef ?:
        Message_Task_SetPosition::class.java.getDeclaredConstructor(
        Message_Task_SetPosition.Params::class.java, String::class.java, Int::class.javaPrimitiveType,
        Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    return localConstructor.newInstance(
        params ?: throw Util.missingProperty("params", "params", reader),
        clientReqId,
        mask0,
        /* DefaultConstructorMarker */ null
    )
  }

  override fun toJson(writer: JsonWriter, value_: Message_Task_SetPosition?) {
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
