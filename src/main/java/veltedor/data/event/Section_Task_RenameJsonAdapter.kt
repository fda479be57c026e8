/*
 * Reads and writes Section_Task_Rename as a JSON object holding "params" and "client_req_id", each
 * value handled by its own Moshi adapter. fromJson fills two locals and notes in mask0 whether
 * client_req_id appeared. It then picks the direct constructor or a reflectively cached one that
 * lets Kotlin supply the default id. toJson emits both keys, params first, and rejects a null
 * value.
 */
package veltedor.data.event

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class Section_Task_RenameJsonAdapter(moshi: Moshi) : JsonAdapter<Section_Task_Rename>() {
  private val options: JsonReader.Options = JsonReader.Options.of("params", "client_req_id")

  private val paramsAdapter: JsonAdapter<Section_Task_Rename.Params> =
      moshi.adapter(Section_Task_Rename.Params::class.java, emptySet(), "params")

  private val stringAdapter: JsonAdapter<String> =
      moshi.adapter(String::class.java, emptySet(), "client_req_id")

  @Volatile
  private var constructorRef: Constructor<Section_Task_Rename>? = null

  /**
   * 41 is the exact length of "GeneratedJsonAdapter(Section_Task_Rename)".
   */
  override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("Section_Task_Rename").append(')')
  }

  override fun fromJson(reader: JsonReader): Section_Task_Rename {
    var paramsValue: Section_Task_Rename.Params? = null
    var client_req_idValue: String? = null
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A JSON null for params fails here with unexpectedNull, while an absent params is only
          // caught after the loop, with missingProperty.
          paramsValue = paramsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("params",
              "params", reader)
        }
        1 -> {
          client_req_idValue = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
              "client_req_id", "client_req_id", reader)
          // Example: {"params":{...},"client_req_id":"a"} turns mask0 from -1 (0xffffffff) into
          // 0xfffffffd; without that key it stays -1.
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
    if (mask0 == 0xfffffffd.toInt()) {
      return Section_Task_Rename(
        params = paramsValue?.let{ paramsValue } ?: throw Util.missingProperty("params", "params",
            reader),
        client_req_id = client_req_idValue as String
      )
    } else {
      @Suppress("UNCHECKED_CAST") val localConstructor: Constructor<Section_Task_Rename> =
          this.constructorRef ?:
          Section_Task_Rename::class.java.getDeclaredConstructor(Section_Task_Rename.Params::class.java,
          String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it}
      // On this path client_req_idValue is null and bit 1 is still set, so the constructor runs
      // the declared default, EventTypes.generateId(), instead of using the null.
      return localConstructor.newInstance(
          paramsValue ?: throw Util.missingProperty("params", "params", reader),
          client_req_idValue,
          mask0,
          null)
    }
  }

  override fun toJson(writer: JsonWriter, value_: Section_Task_Rename?) {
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
