/*
 * Reads and writes Conv_SetAlertLevel as a JSON object with the keys params and client_req_id.
 * fromJson accepts the keys in any order and hands each value to an adapter built from the Moshi
 * instance. It records in a bit mask whether client_req_id arrived, and that mask picks either the
 * plain constructor or a cached reflective one that lets Kotlin fill in the default id. toJson
 * writes both keys in a fixed order.
 */
package veltedor.data.event

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class Conv_SetAlertLevelJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Conv_SetAlertLevel>() {
  /**
   * Position matters: selectName returns 0 for params and 1 for client_req_id, which are the two
   * branches of the when below.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("params", "client_req_id")

  private val paramsAdapter: JsonAdapter<Conv_SetAlertLevel.Params> =
      moshi.adapter(Conv_SetAlertLevel.Params::class.java, emptySet(), "params")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "client_req_id")

  @Volatile
  private var constructorRef: Constructor<Conv_SetAlertLevel>? = null

  override fun fromJson(reader: JsonReader): Conv_SetAlertLevel? {
    var params: Conv_SetAlertLevel.Params? = null
    var clientReqId: String? = null
    // Every bit starts set. Bit 1 (value 2) stays set while client_req_id is absent, which tells
    // the synthetic constructor to use its default.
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
          // An explicit JSON null throws here instead of falling back to the default id. A
          // repeated key overwrites the earlier value.
          clientReqId = stringAdapter.fromJson(reader)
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
    // Reading the id turns -1 into -1 and 2.inv(), which is 0xFFFFFFFD (-3). Equality therefore
    // means every argument is known. A missing params throws in both branches.
    if (mask0 == 0xFFFFFFFD.toInt()) {
      if (params == null) {
        throw Util.missingProperty("params", "params", reader)
      }
      return Conv_SetAlertLevel(params, clientReqId as String)
    } else {
      // The first lookup is stored for reuse, and @Volatile makes a stored reference visible to
      // other threads.
      val localConstructor: Constructor<Conv_SetAlertLevel> = this.constructorRef ?:
          Conv_SetAlertLevel::class.java.getDeclaredConstructor(Conv_SetAlertLevel.Params::class.java, String::class.java,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
            this.constructorRef = it
          }
      return localConstructor.newInstance(
          params ?: throw Util.missingProperty("params", "params", reader),
          clientReqId, mask0, null)
    }
  }

  override fun toJson(writer: JsonWriter, value_: Conv_SetAlertLevel?) {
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
   * A capacity of 40 is exactly 21 + 18 + 1, the length of the text built.
   */
  override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("Conv_SetAlertLevel").append(')') }
}
