/*
 * Maps Section_Task_SetPosition to and from a JSON object with the two keys "params" and
 * "client_req_id", using Moshi adapters for the nested Params and for the string. Parsing loops
 * over names in any order, drops unknown ones, and clears a bit in mask0 when client_req_id is
 * present. After the object closes, that mask decides between the ordinary constructor and the
 * default-argument one found by reflection and kept in constructorRef. Writing outputs params,
 * then client_req_id.
 */
package veltedor.data.event

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class Section_Task_SetPositionJsonAdapter(moshi: Moshi) : JsonAdapter<Section_Task_SetPosition>() {
  private val options: JsonReader.Options = JsonReader.Options.of("params", "client_req_id")

  private val paramsAdapter: JsonAdapter<Section_Task_SetPosition.Params> =
      moshi.adapter(Section_Task_SetPosition.Params::class.java, emptySet(), "params")

  private val stringAdapter: JsonAdapter<String> =
      moshi.adapter(String::class.java, emptySet(), "client_req_id")

  @Volatile
  private var constructorRef: Constructor<Section_Task_SetPosition>? = null

  /**
   * 46 is the exact length of "GeneratedJsonAdapter(Section_Task_SetPosition)": 21 + 24 + 1
   * characters.
   */
  override fun toString(): String = buildString(46) {
      append("GeneratedJsonAdapter(").append("Section_Task_SetPosition").append(')')
  }

  override fun fromJson(reader: JsonReader): Section_Task_SetPosition {
    var paramsValue: Section_Task_SetPosition.Params? = null
    var client_req_idValue: String? = null
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          paramsValue = paramsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("params",
              "params", reader)
        }
        1 -> {
          client_req_idValue = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
              "client_req_id", "client_req_id", reader)
          mask0 = mask0 and 0x00000002.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipName and then skipValue move the reader past both the unknown name and its whole
          // value, nested or not, so the loop resumes at the next key.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // With client_req_id read, mask0 is exactly 0xfffffffd and the plain constructor runs; the
    // cast holds because bit 1 is cleared only after a non-null string was stored.
    if (mask0 == 0xfffffffd.toInt()) {
      return Section_Task_SetPosition(
        params = paramsValue?.let{ paramsValue } ?: throw Util.missingProperty("params", "params",
            reader),
        client_req_id = client_req_idValue as String
      )
    } else {
      // The lookup types must match the constructor Kotlin emits for default arguments: Params,
      // String, an int mask, then the marker type, for which null is passed below.
      @Suppress("UNCHECKED_CAST") val localConstructor: Constructor<Section_Task_SetPosition> =
          this.constructorRef ?:
          Section_Task_SetPosition::class.java.getDeclaredConstructor(Section_Task_SetPosition.Params::class.java,
          String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it}
      return localConstructor.newInstance(
          paramsValue ?: throw Util.missingProperty("params", "params", reader),
          client_req_idValue,
          mask0,
          null)
    }
  }

  override fun toJson(writer: JsonWriter, value_: Section_Task_SetPosition?) {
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
