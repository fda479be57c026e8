/*
 * Converts Conv_SetDefaultCallRoom to and from JSON through Moshi. Each field value goes to its
 * own delegate adapter. fromJson tracks with a mask whether client_req_id was present. If it was,
 * a direct constructor call builds the result; otherwise a reflectively found constructor builds
 * it, letting the default id be generated. That constructor is cached in the one mutable field.
 * toJson emits params, then client_req_id.
 */
package veltedor.data.event

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class Conv_SetDefaultCallRoomJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Conv_SetDefaultCallRoom>() {
  /**
   * The order of the names fixes the indexes that selectName returns, 0 and 1, used by the
   * branches below.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("params", "client_req_id")

  private val paramsAdapter: JsonAdapter<Conv_SetDefaultCallRoom.Params> =
      moshi.adapter(Conv_SetDefaultCallRoom.Params::class.java, emptySet(), "params")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "client_req_id")

  @Volatile
  private var constructorRef: Constructor<Conv_SetDefaultCallRoom>? = null

  override fun fromJson(reader: JsonReader): Conv_SetDefaultCallRoom? {
    var params: Conv_SetDefaultCallRoom.Params? = null
    var clientReqId: String? = null
    // This is -1 with all bits set. Bit 1 stands for the second constructor argument,
    // client_req_id, and a set bit asks the synthetic constructor for its default value.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          params = paramsAdapter.fromJson(reader)
          if (params == null) {
            throw Util.unexpectedNull("params", "params", reader)
          }
        }
        1 -> {
          clientReqId = stringAdapter.fromJson(reader)
          // A null id is rejected outright and never replaced by the default.
          if (clientReqId == null) {
            throw Util.unexpectedNull("client_req_id", "client_req_id", reader)
          }
          mask0 = mask0 and 2.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // -1 with bit 1 cleared equals 0xFFFFFFFD, so this branch runs only after an id was read.
    if (mask0 == 0xFFFFFFFD.toInt()) {
      if (params == null) {
        throw Util.missingProperty("params", "params", reader)
      }
      return Conv_SetDefaultCallRoom(params, clientReqId as String)
    } else {
      // The constructor takes params, the id, the int mask and a marker; the marker argument is
      // passed as null. The lookup is cached so it is not repeated on later calls.
      val localConstructor: Constructor<Conv_SetDefaultCallRoom> = this.constructorRef ?:
          Conv_SetDefaultCallRoom::class.java.getDeclaredConstructor(Conv_SetDefaultCallRoom.Params::class.java,
          String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
            this.constructorRef = it
          }
      return localConstructor.newInstance(
          params ?: throw Util.missingProperty("params", "params", reader),
          clientReqId, mask0, null)
    }
  }

  override fun toJson(writer: JsonWriter, value_: Conv_SetDefaultCallRoom?) {
    // A null value is refused here, so callers that may write null must wrap the adapter.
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

  /**
   * 45 equals 21 characters of prefix, 23 of the type name and 1 closing parenthesis.
   */
  override fun toString(): String = buildString(45) {
      append("GeneratedJsonAdapter(").append("Conv_SetDefaultCallRoom").append(')') }
}
