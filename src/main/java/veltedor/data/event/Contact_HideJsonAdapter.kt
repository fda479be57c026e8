/*
 * Serializes Contact_Hide to a JSON object with "params" and "client_req_id" and parses it back.
 * The parse loop stores whatever keys appear and records the id's presence in a mask. When the id
 * is absent, a reflective constructor lets Contact_Hide fill in EventTypes.generateId().
 */
package veltedor.data.event

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

class Contact_HideJsonAdapter(moshi: Moshi) : JsonAdapter<Contact_Hide>() {
  private val options: JsonReader.Options = JsonReader.Options.of("params", "client_req_id")

  private val paramsAdapter: JsonAdapter<Contact_Hide.Params> =
      moshi.adapter(Contact_Hide.Params::class.java, emptySet(), "params")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "client_req_id")

  @Volatile
  private var constructorRef: Constructor<Contact_Hide>? = null

  /**
   * 34 = 21 prefix characters + 12 for "Contact_Hide" + 1 for ")".
   */
  override fun toString(): String = buildString(34) {
      append("GeneratedJsonAdapter(").append("Contact_Hide").append(')')
  }

  override fun fromJson(reader: JsonReader): Contact_Hide {
    var params: Contact_Hide.Params? = null
    var clientReqId: String? = null
    var mask0 = -1
    reader.beginObject()
    // The loop runs until the closing brace. Each key is handled as it comes, so the order of keys
    // in the input does not matter.
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          params = paramsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("params",
              "params", reader)
        }
        1 -> {
          clientReqId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("client_req_id",
              "client_req_id", reader)
          // Example: with the id present, -1 and not-2 gives -3. With the id absent, mask0 stays
          // -1 and the defaults constructor is used.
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
      return Contact_Hide(
        params = params ?: throw Util.missingProperty("params", "params", reader),
        client_req_id = clientReqId as String
      )
    } else {
      val localConstructor: Constructor<Contact_Hide> = this.constructorRef ?:
          Contact_Hide::class.java.getDeclaredConstructor(Contact_Hide.Params::class.java,
          String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it
        }
      return localConstructor.newInstance(
          params ?: throw Util.missingProperty("params", "params", reader),
          clientReqId, mask0, null)
    }
  }

  override fun toJson(writer: JsonWriter, hide: Contact_Hide?) {
    if (hide == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // The output always puts params before client_req_id, whatever order the input had.
    writer.beginObject()
    writer.name("params")
    paramsAdapter.toJson(writer, hide.params)
    writer.name("client_req_id")
    stringAdapter.toJson(writer, hide.client_req_id)
    writer.endObject()
  }
}
