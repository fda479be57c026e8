/*
 * Converts Contact_SetPhone to and from a JSON object holding params and client_req_id, with each
 * value delegated to an adapter fetched from Moshi once at construction. fromJson reads the keys
 * in any order and tracks the presence of client_req_id in a mask. It then picks the direct
 * constructor or a reflective default-argument constructor, which is looked up once and stored in
 * the only mutable field.
 */
package veltedor.data.event

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class Contact_SetPhoneJsonAdapter(moshi: Moshi) : JsonAdapter<Contact_SetPhone>() {
  /**
   * Key positions matter: selectName answers 0 for params, 1 for client_req_id and -1 for unknown
   * keys.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("params", "client_req_id")

  private val paramsAdapter: JsonAdapter<Contact_SetPhone.Params> =
      moshi.adapter(Contact_SetPhone.Params::class.java, emptySet(), "params")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "client_req_id")

  @Volatile
  private var constructorRef: Constructor<Contact_SetPhone>? = null

  override fun fromJson(reader: JsonReader): Contact_SetPhone {
    var params: Contact_SetPhone.Params? = null
    var clientReqId: String? = null
    // Starts as -1 with every bit set. Only the client_req_id branch clears bit 1, so a mask still
    // at -1 means that key never appeared.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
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
    // Equality holds only when client_req_id was read, and a non-null string was stored then, so
    // the cast below cannot fail.
    if (mask0 == 0xfffffffd.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return Contact_SetPhone(
          params = params ?: throw Util.missingProperty("params", "params", reader),
          client_req_id = clientReqId as String)
    }
    // Reflectively invoke the synthetic defaults constructor
    @Suppress("UNCHECKED_CAST")
    val localConstructor: Constructor<Contact_SetPhone> = this.constructorRef ?:
        Contact_SetPhone::class.java.getDeclaredConstructor(Contact_SetPhone.Params::class.java,
        String::class.java, Int::class.javaPrimitiveType,
        Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        // The constructor found here is kept in the volatile field, so later reads without
        // client_req_id skip the reflective lookup.
        this.constructorRef = it }
    return localConstructor.newInstance(
        params ?: throw Util.missingProperty("params", "params", reader),
        clientReqId,
        mask0,
        null)
  }

  override fun toJson(writer: JsonWriter, value: Contact_SetPhone?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Only params and client_req_id are written, so the urn property never appears in the JSON.
    writer.beginObject()
    writer.name("params")
    paramsAdapter.toJson(writer, value.params)
    writer.name("client_req_id")
    stringAdapter.toJson(writer, value.client_req_id)
    writer.endObject()
  }

  override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("Contact_SetPhone").append(')')
  }
}
