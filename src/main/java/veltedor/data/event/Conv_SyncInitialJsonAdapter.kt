/*
 * Converts Conv_SyncInitial to and from a JSON object with "params" and "client_req_id" keys using
 * Moshi. fromJson reads the keys in any order and hands each value to a child adapter. It then
 * builds the object either directly or through a cached defaults constructor. toJson always writes
 * both keys in that fixed order.
 */
package veltedor.data.event

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class Conv_SyncInitialJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Conv_SyncInitial>() {
  /**
   * selectName returns 0 for "params", 1 for "client_req_id" and -1 for any other name.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("params",
      "client_req_id")

  private val paramsAdapter: JsonAdapter<Conv_SyncInitial.Params> =
      moshi.adapter(Conv_SyncInitial.Params::class.java, emptySet(), "params")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "client_req_id")

  /**
   * Looked up on the first read that lacks client_req_id and reused after that; two threads racing
   * here only repeat the lookup.
   */
  @Volatile
  private var constructorRef: Constructor<Conv_SyncInitial>? = null

  override fun fromJson(reader: JsonReader): Conv_SyncInitial {
    var params: Conv_SyncInitial.Params? = null
    var client_req_id: String? = null
    // A cleared bit marks a defaulted parameter that was read
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          params = paramsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("params", "params",
              reader)
        }
        1 -> {
          client_req_id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
              "client_req_id", "client_req_id", reader)
          // Clears bit 1 (value 2), the slot of the second constructor parameter, so mask0 goes
          // from -1 to -3. A repeated key just overwrites the earlier value.
          mask0 = mask0 and 0xfffffffd.toInt()
        }
      }
    }
    reader.endObject()
    // Example: a body with both keys leaves mask0 at -3 and takes this direct path. Without
    // client_req_id, mask0 stays -1 and the class default supplies it. A missing params throws on
    // both paths.
    if (mask0 == 0xfffffffd.toInt()) {
      // Every defaulted parameter was read, so the constructor is called directly
      return Conv_SyncInitial(
          params = params ?: throw Util.missingProperty("params", "params", reader),
          client_req_id = client_req_id as String)
    }
    // Otherwise the synthetic defaults constructor fills in the missing values
    val localConstructor: Constructor<Conv_SyncInitial> = this.constructorRef
        ?: Conv_SyncInitial::class.java.getDeclaredConstructor(
            Conv_SyncInitial.Params::class.java, String::class.java, Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    return localConstructor.newInstance(
        params ?: throw Util.missingProperty("params", "params", reader),
        client_req_id,
        mask0,
        null)
  }

  override fun toJson(writer: JsonWriter, value: Conv_SyncInitial?) {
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
   * Capacity 38 is the exact length: 21 for the prefix, 16 for the name and 1 for the parenthesis.
   */
  override fun toString(): String = buildString(38) {
    append("GeneratedJsonAdapter(").append("Conv_SyncInitial").append(')')
  }
}
