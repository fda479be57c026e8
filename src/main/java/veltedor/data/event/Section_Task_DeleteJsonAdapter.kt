/*
 * Converts Section_Task_Delete to and from a JSON object with the keys "params" and
 * "client_req_id", passing each value to an adapter taken from Moshi. fromJson reads the keys in
 * any order and skips unknown ones. It records in a bit mask whether client_req_id was present,
 * and that mask picks between the plain constructor and a cached reflective one that applies
 * Kotlin defaults. toJson writes both keys, params first.
 */
package veltedor.data.event

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class Section_Task_DeleteJsonAdapter(moshi: Moshi) : JsonAdapter<Section_Task_Delete>() {
  /**
   * The position of each name here is the index selectName returns below, so 0 means params and 1
   * means client_req_id.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("params", "client_req_id")

  private val paramsAdapter: JsonAdapter<Section_Task_Delete.Params> =
      moshi.adapter(Section_Task_Delete.Params::class.java, emptySet(), "params")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "client_req_id")

  @Volatile
  private var constructorRef: Constructor<Section_Task_Delete>? = null

  override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("Section_Task_Delete").append(')')
  }

  override fun fromJson(reader: JsonReader): Section_Task_Delete {
    var paramsValue: Section_Task_Delete.Params? = null
    var client_req_idValue: String? = null
    // Bit 1 stands for client_req_id; starting from -1 leaves every bit set, meaning that argument
    // takes its default unless the JSON supplies it.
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
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffffd is -1 with bit 1 cleared, so this matches only when client_req_id was read and
    // the primary constructor can be called directly.
    if (mask0 == 0xfffffffd.toInt()) {
      return Section_Task_Delete(
        params = paramsValue?.let{ paramsValue } ?: throw Util.missingProperty("params", "params",
            reader),
        client_req_id = client_req_idValue as String
      )
    } else {
      // Otherwise the constructor Kotlin emits for default arguments, which takes the mask and a
      // marker after the real arguments, is looked up once and cached in the volatile field.
      @Suppress("UNCHECKED_CAST") val localConstructor: Constructor<Section_Task_Delete> =
          this.constructorRef ?:
          Section_Task_Delete::class.java.getDeclaredConstructor(Section_Task_Delete.Params::class.java,
          String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it}
      return localConstructor.newInstance(
          paramsValue ?: throw Util.missingProperty("params", "params", reader),
          client_req_idValue,
          mask0,
          null)
    }
  }

  override fun toJson(writer: JsonWriter, value_: Section_Task_Delete?) {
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
