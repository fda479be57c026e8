/*
 * Maps Contact_Get to and from a JSON object holding "params" and "client_req_id". Reading gathers
 * both values into locals and tracks, in a bit mask, whether the id was seen; the mask then
 * chooses between the direct constructor and a reflective one that fills in the declared default.
 * Writing emits params first, then the id.
 */
package veltedor.data.event

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

class Contact_GetJsonAdapter(moshi: Moshi) : JsonAdapter<Contact_Get>() {
  private val options: JsonReader.Options = JsonReader.Options.of("params", "client_req_id")

  private val paramsAdapter: JsonAdapter<Contact_Get.Params> =
      moshi.adapter(Contact_Get.Params::class.java, emptySet(), "params")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "client_req_id")

  @Volatile
  private var constructorRef: Constructor<Contact_Get>? = null

  /**
   * 33 matches the output length: 21 characters for the prefix, 11 for the class name and 1 for
   * the closing parenthesis.
   */
  override fun toString(): String = buildString(33) {
      append("GeneratedJsonAdapter(").append("Contact_Get").append(')')
  }

  override fun fromJson(reader: JsonReader): Contact_Get {
    var params: Contact_Get.Params? = null
    var clientReqId: String? = null
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns 0 or 1 by position in options and -1 for any other key. Unknown keys
      // are dropped together with their values, so extra fields do not fail parsing.
      when (reader.selectName(options)) {
        0 -> {
          // A JSON null for params throws here. A params key that never appears throws later
          // through missingProperty instead.
          params = paramsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("params",
              "params", reader)
        }
        1 -> {
          // A repeated key overwrites the earlier value. An explicit null throws rather than
          // falling back to a generated id.
          clientReqId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("client_req_id",
              "client_req_id", reader)
          mask0 = mask0 and (1 shl 1).inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    if (mask0 == -3) {
      return Contact_Get(
        params = params ?: throw Util.missingProperty("params", "params", reader),
        client_req_id = clientReqId as String
      )
    } else {
      val localConstructor: Constructor<Contact_Get> = this.constructorRef ?:
          Contact_Get::class.java.getDeclaredConstructor(Contact_Get.Params::class.java,
          String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it
        }
      // Arguments follow the looked-up signature: params, the possibly null id, the mask, and null
      // in the marker slot.
      return localConstructor.newInstance(
          params ?: throw Util.missingProperty("params", "params", reader),
          clientReqId, mask0, null)
    }
  }

  override fun toJson(writer: JsonWriter, contactGet: Contact_Get?) {
    if (contactGet == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("params")
    paramsAdapter.toJson(writer, contactGet.params)
    writer.name("client_req_id")
    stringAdapter.toJson(writer, contactGet.client_req_id)
    writer.endObject()
  }
}
