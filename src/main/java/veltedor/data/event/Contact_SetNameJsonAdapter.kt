/*
 * Maps Contact_SetName to and from a JSON object with the keys params and client_req_id, handing
 * each value to an adapter obtained from Moshi. Reading records in a bit mask whether
 * client_req_id arrived. It then builds the object through the plain constructor when it did, or
 * through a cached reflective default-argument constructor when it did not. Writing always emits
 * both keys, params first.
 */
package veltedor.data.event

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class Contact_SetNameJsonAdapter(moshi: Moshi) : JsonAdapter<Contact_SetName>() {
  /**
   * selectName returns the index in this list: 0 for params, 1 for client_req_id, and -1 for any
   * other key.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("params", "client_req_id")

  private val paramsAdapter: JsonAdapter<Contact_SetName.Params> =
      moshi.adapter(Contact_SetName.Params::class.java, emptySet(), "params")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "client_req_id")

  @Volatile
  private var constructorRef: Constructor<Contact_SetName>? = null

  override fun fromJson(reader: JsonReader): Contact_SetName {
    var params: Contact_SetName.Params? = null
    var clientReqId: String? = null
    // All bits start set. Reading client_req_id clears bit 1, giving 0xfffffffd, and only that
    // value leads to the plain constructor.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null throws here, but an absent params is reported only after endObject. A
        // repeated key keeps its last value.
        0 -> params = paramsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("params", "params", reader)
        1 -> {
          clientReqId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("client_req_id", "client_req_id", reader)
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
      return Contact_SetName(
          params = params ?: throw Util.missingProperty("params", "params", reader),
          client_req_id = clientReqId as String)
    }
    // Reflectively invoke the synthetic defaults constructor
    @Suppress("UNCHECKED_CAST")
    val localConstructor: Constructor<Contact_SetName> = this.constructorRef ?:
        Contact_SetName::class.java.getDeclaredConstructor(Contact_SetName.Params::class.java,
        String::class.java, Int::class.javaPrimitiveType,
        Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it }
    // Bit 1 is still set here, so the constructor takes client_req_id from its declared default.
    // The trailing null fills the marker slot.
    return localConstructor.newInstance(
        params ?: throw Util.missingProperty("params", "params", reader),
        clientReqId,
        mask0,
        null)
  }

  override fun toJson(writer: JsonWriter, value: Contact_SetName?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("params")
    paramsAdapter.toJson(writer, value.params)
    writer.name("client_req_id")
    stringAdapter.toJson(writer, value.client_req_id)
    writer.endObject()
  }

  /**
   * 37 is the exact result length: 21 prefix characters, 15 for the name and one bracket.
   */
  override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("Contact_SetName").append(')')
  }
}
