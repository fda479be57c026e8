/*
 * Converts Message_EditBody to and from a JSON object with the keys params and client_req_id.
 * fromJson reads both keys in one pass, skips unknown keys, and delegates the nested params object
 * to an adapter taken from the Moshi instance. It then builds the result through the primary
 * constructor, or through a reflective default-argument constructor when client_req_id was absent.
 * toJson always writes params first, then client_req_id.
 */
package veltedor.data.event

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Generated
 *
 * @see Message_EditBody
 */
class Message_EditBodyJsonAdapter(moshi: Moshi) : JsonAdapter<Message_EditBody>() {
  private val options: JsonReader.Options = JsonReader.Options.of("params", "client_req_id")

  private val paramsAdapter: JsonAdapter<Message_EditBody.Params> =
      moshi.adapter(Message_EditBody.Params::class.java, emptySet(), "params")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "client_req_id")

  @Volatile
  private var constructorRef: Constructor<Message_EditBody>? = null

  override fun toString(): String = "GeneratedJsonAdapter(Message_EditBody)"

  override fun fromJson(reader: JsonReader): Message_EditBody {
    var params: Message_EditBody.Params? = null
    var clientReqId: String? = null
    // All bits start set, and clearing bit 1 (value 2) records that client_req_id was read. Any
    // bit left set tells the default-argument constructor to use that parameter's default.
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
          if (clientReqId == null) {
            throw Util.unexpectedNull("client_req_id", "client_req_id", reader)
          }
          // If client_req_id appears twice, the later value overwrites the earlier one, and
          // clearing the bit again changes nothing.
          mask0 = mask0 and 0x00000002.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Example: when both keys are present, -1 with bit 1 cleared is 0xfffffffd, so the direct
    // constructor runs. When client_req_id is missing, mask0 stays -1 and the else branch runs. A
    // missing params key throws in either branch.
    return if (mask0 == 0xfffffffd.toInt()) {
      @Suppress("UNCHECKED_CAST")
      Message_EditBody(
          params = params ?: throw Util.missingProperty("params", "params", reader),
          client_req_id = clientReqId as String
      )
    } else {
      // The lookup runs at most once per cached value and is then reused. The extra Int mask and
      // marker parameters make the constructor fill client_req_id from its default.
      val localConstructor = constructorRef ?:
          Message_EditBody::class.java.getDeclaredConstructor(Message_EditBody.Params::class.java,
          String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
            constructorRef = it
          }
      localConstructor.newInstance(
          params ?: throw Util.missingProperty("params", "params", reader),
          clientReqId,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: Message_EditBody?) {
    // Nulls are rejected here, so callers must wrap the adapter with nullSafe() to write them.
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
