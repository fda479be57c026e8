/*
 * Reads and writes Contact_SyncActivity as a JSON object with params and client_req_id, reusing a
 * Moshi adapter for each value. Parsing walks the object once and clears a mask bit when
 * client_req_id shows up. If the key is absent, the object is built through the Kotlin
 * default-argument constructor, found by reflection on first need and cached. Serializing writes
 * both keys, params first, and rejects a null value.
 */
package veltedor.data.event

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class Contact_SyncActivityJsonAdapter(moshi: Moshi) : JsonAdapter<Contact_SyncActivity>() {
  /**
   * The order here fixes the indices that the when below tests: params is 0 and client_req_id is
   * 1.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("params", "client_req_id")

  private val paramsAdapter: JsonAdapter<Contact_SyncActivity.Params> =
      moshi.adapter(Contact_SyncActivity.Params::class.java, emptySet(), "params")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "client_req_id")

  @Volatile
  private var constructorRef: Constructor<Contact_SyncActivity>? = null

  override fun fromJson(reader: JsonReader): Contact_SyncActivity {
    var params: Contact_SyncActivity.Params? = null
    var clientReqId: String? = null
    // Bit 1 stands for client_req_id. It ends cleared (0xfffffffd) only if that key was read, and
    // otherwise stays -1.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null for params throws immediately, while a missing params key throws only once
        // the object is closed.
        0 -> params = paramsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("params", "params", reader)
        1 -> {
          clientReqId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("client_req_id", "client_req_id", reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipName and skipValue drop the unknown key with its whole value, nested arrays and
          // objects included, so the loop resumes at the next key.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    if (mask0 == 0xfffffffd.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return Contact_SyncActivity(
          params = params ?: throw Util.missingProperty("params", "params", reader),
          client_req_id = clientReqId as String)
    }
    // Reflectively invoke the synthetic defaults constructor
    @Suppress("UNCHECKED_CAST")
    val localConstructor: Constructor<Contact_SyncActivity> = this.constructorRef ?:
        Contact_SyncActivity::class.java.getDeclaredConstructor(Contact_SyncActivity.Params::class.java,
        String::class.java, Int::class.javaPrimitiveType,
        Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it }
    // The mask passed here keeps bit 1 set, which tells the constructor to use the client_req_id
    // default. The last argument is null for the marker parameter.
    return localConstructor.newInstance(
        params ?: throw Util.missingProperty("params", "params", reader),
        clientReqId,
        mask0,
        null)
  }

  override fun toJson(writer: JsonWriter, value: Contact_SyncActivity?) {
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
   * 42 is the exact length: 21 prefix characters, 20 for Contact_SyncActivity and one closing
   * bracket.
   */
  override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("Contact_SyncActivity").append(')')
  }
}
