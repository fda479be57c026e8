/*
 * Maps Message_Copy to and from JSON with two keys, "params" and "client_req_id", whose values go
 * through adapters taken from the given Moshi. fromJson loops over the object's names, keeps the
 * last value of each known key and skips the rest. It then builds the result with the primary
 * constructor when client_req_id was seen, or with the reflective default-argument constructor
 * cached in constructorRef when it was not. toJson writes params before client_req_id and refuses
 * a null value.
 */
package veltedor.data.event

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class Message_CopyJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Message_Copy>() {
  private val options: JsonReader.Options = JsonReader.Options.of("params", "client_req_id")

  private val paramsAdapter: JsonAdapter<Message_Copy.Params> = moshi.adapter(Message_Copy.Params::class.java,
      emptySet(), "params")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "client_req_id")

  @Volatile
  private var constructorRef: Constructor<Message_Copy>? = null

  /**
   * 34 is 21 characters of "GeneratedJsonAdapter(" plus 12 of "Message_Copy" plus 1 for ")".
   */
  override fun toString(): String = buildString(34) {
      append("GeneratedJsonAdapter(").append("Message_Copy").append(')')
  }

  override fun fromJson(reader: JsonReader): Message_Copy {
    var params: Message_Copy.Params? = null
    var clientReqId: String? = null
    // Starts with every bit set; only bit 1, for client_req_id, is ever cleared, so after the loop
    // the value is either -1 or -3.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
            params = paramsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("params", "params",
                reader)
        }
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
    // client_req_id was present, so its default value is not needed
    if (mask0 == 0xfffffffd.toInt()) {
      // The cast below cannot fail, since the mask is -3 only after clientReqId got a non-null
      // string.
      @Suppress("UNCHECKED_CAST", "USELESS_CAST")
      return Message_Copy(
        params = params ?: throw Util.missingProperty("params", "params", reader),
        client_req_id = clientReqId as String
      )
    }
    val localConstructor: Constructor<Message_Copy> = this.constructorRef ?:
        Message_Copy::class.java.getDeclaredConstructor(Message_Copy.Params::class.java, String::class.java, 
        Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        // Storing the constructor means the reflective lookup runs only for the first object that
        // lacks client_req_id.
        this.constructorRef = it
    }
    return localConstructor.newInstance(
        params ?: throw Util.missingProperty("params", "params", reader),
        clientReqId,
        mask0,
        null
    )
  }

  override fun toJson(writer: JsonWriter, value_: Message_Copy?) {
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
