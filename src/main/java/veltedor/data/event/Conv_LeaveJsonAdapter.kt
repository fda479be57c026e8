/*
 * Turns Conv_Leave into a JSON object with params and client_req_id and parses it back. Parsing
 * collects both keys in any order, skips others, and lets mask record whether the id was read.
 * When it was, the ordinary constructor runs; otherwise a cached reflective constructor applies
 * the default id.
 */
package veltedor.data.event

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class Conv_LeaveJsonAdapter(moshi: Moshi) : JsonAdapter<Conv_Leave>() {
  private val options: JsonReader.Options = JsonReader.Options.of("params", "client_req_id")

  private val paramsAdapter: JsonAdapter<Conv_Leave.Params> =
      moshi.adapter(Conv_Leave.Params::class.java, emptySet(), "params")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "client_req_id")

  @Volatile
  private var constructorRef: Constructor<Conv_Leave>? = null

  public override fun fromJson(reader: JsonReader): Conv_Leave {
    var params: Conv_Leave.Params? = null
    var clientReqId: String? = null
    // Bit 1 stays set while client_req_id has to take its default value.
    var mask = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // Null params throws here, while an absent params key fails later via missingProperty.
        0 -> params = paramsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("params",
            "params", reader)
        1 -> {
          clientReqId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("client_req_id",
              "client_req_id", reader)
          mask = mask and (1 shl 1).inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Equal to -3 only once client_req_id has been read, making the cast safe to perform.
    if (mask == -3) {
      return Conv_Leave(params ?: throw Util.missingProperty("params", "params", reader),
          clientReqId as String)
    }
    val localConstructor: Constructor<Conv_Leave> = this.constructorRef
        ?: Conv_Leave::class.java.getDeclaredConstructor(Conv_Leave.Params::class.java,
            String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
            .also { this.constructorRef = it }
    // params is checked again because this path needs it too; clientReqId is null and replaced
    // through bit 1 of the mask.
    return localConstructor.newInstance(
        params ?: throw Util.missingProperty("params", "params", reader),
        clientReqId,
        mask,
        null)
  }

  public override fun toJson(writer: JsonWriter, value_: Conv_Leave?) {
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
   * Capacity 32 equals 21 + 10 + 1 characters.
   */
  public override fun toString(): String = buildString(32) {
      append("GeneratedJsonAdapter(").append("Conv_Leave").append(')') }
}
