/*
 * Serialises Conv_SetLabels through Moshi. fromJson loops over the object's keys and fills params
 * and clientReqId from the two delegate adapters. It skips unknown keys, then builds the result.
 * If the id was present, it calls the constructor directly. If the id was absent, it uses a
 * reflective constructor, cached in a volatile field, whose mask bit makes Kotlin generate the id.
 * toJson writes the same two keys in order.
 */
package veltedor.data.event

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class Conv_SetLabelsJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Conv_SetLabels>() {
  /**
   * Index 0 maps to params and index 1 to client_req_id. Reordering these names would swap the
   * branches below.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("params", "client_req_id")

  private val paramsAdapter: JsonAdapter<Conv_SetLabels.Params> =
      moshi.adapter(Conv_SetLabels.Params::class.java, emptySet(), "params")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "client_req_id")

  @Volatile
  private var constructorRef: Constructor<Conv_SetLabels>? = null

  override fun fromJson(reader: JsonReader): Conv_SetLabels? {
    var params: Conv_SetLabels.Params? = null
    var clientReqId: String? = null
    // Starts at -1. Only bit 1, the id's bit, is ever cleared, and only when a non-null id is
    // read.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A null params throws at once. An absent params is caught after the loop by
          // missingProperty.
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
    // For example, with the id present, the mask is -1 and 2.inv(), which is -3, the same value as
    // 0xFFFFFFFD. If the id is absent, it stays -1 and the reflective branch runs.
    if (mask0 == 0xFFFFFFFD.toInt()) {
      if (params == null) {
        throw Util.missingProperty("params", "params", reader)
      }
      return Conv_SetLabels(params, clientReqId as String)
    } else {
      // Once found, this Constructor is reused from constructorRef on later calls.
      val localConstructor: Constructor<Conv_SetLabels> = this.constructorRef ?:
          Conv_SetLabels::class.java.getDeclaredConstructor(Conv_SetLabels.Params::class.java, String::class.java,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
            this.constructorRef = it
          }
      // The mask is passed with its bit 1 still set, so the constructor ignores the null
      // clientReqId and substitutes the default.
      return localConstructor.newInstance(
          params ?: throw Util.missingProperty("params", "params", reader),
          clientReqId, mask0, null)
    }
  }

  override fun toJson(writer: JsonWriter, value_: Conv_SetLabels?) {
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
   * 36 is the exact length: 21 + 14 + 1.
   */
  override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("Conv_SetLabels").append(')') }
}
