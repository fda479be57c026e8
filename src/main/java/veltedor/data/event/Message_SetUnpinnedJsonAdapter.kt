/*
 * Converts Message_SetUnpinned to and from a JSON object with the keys params and client_req_id.
 * Each value is handled by an adapter taken from the Moshi instance. fromJson records in a bit
 * mask whether client_req_id was read. If it was, the public constructor is called. Otherwise a
 * reflected constructor that takes the mask is looked up once, kept in constructorRef and invoked,
 * so client_req_id gets its declared default. toJson always writes both keys, params first.
 */
package veltedor.data.event

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class Message_SetUnpinnedJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Message_SetUnpinned>() {
  /**
   * selectName returns 0 for params, 1 for client_req_id, or -1 for any other key.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("params", "client_req_id")

  private val paramsAdapter: JsonAdapter<Message_SetUnpinned.Params> =
      moshi.adapter<Message_SetUnpinned.Params>(Message_SetUnpinned.Params::class.java,
      emptySet(), "params")

  private val stringAdapter: JsonAdapter<String> =
      moshi.adapter<String>(String::class.java, emptySet(), "client_req_id")

  @Volatile
  private var constructorRef: Constructor<Message_SetUnpinned>? = null

  override fun toString(): String = "GeneratedJsonAdapter(${"Message_SetUnpinned"})"

  override fun fromJson(reader: JsonReader): Message_SetUnpinned {
    var params: Message_SetUnpinned.Params? = null
    var clientReqId: String? = null
    // All 32 bits start set, meaning every defaulted argument counts as missing, and bit 1 stands
    // for client_req_id. A JSON null for either key throws instead of leaving the value absent. If
    // a key is repeated, its last value wins.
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
      return Message_SetUnpinned(
          params = params ?: throw Util.missingProperty("params", "params", reader),
          client_req_id = clientReqId as String
      )
    }
    @Suppress("UNCHECKED_CAST") // Constructor only exists if some parameters have defaults.
    val localConstructor: Constructor<Message_SetUnpinned> = this.constructorRef ?:
        Message_SetUnpinned::class.java.getDeclaredConstructor(
        Message_SetUnpinned.Params::class.java, String::class.java, Int::class.javaPrimitiveType,
        Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    // When client_req_id was absent, mask0 is still -1 and clientReqId is null. The set bit 1
    // makes this constructor use the default in place of the null.
    return localConstructor.newInstance(
        params ?: throw Util.missingProperty("params", "params", reader),
        clientReqId,
        mask0,
        /* DefaultConstructorMarker */ null
    )
  }

  override fun toJson(writer: JsonWriter, value_: Message_SetUnpinned?) {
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
