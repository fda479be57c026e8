/*
 * Converts Conv_Fork to and from a JSON object keyed params and client_req_id. fromJson reads the
 * keys in any order and skips unknown ones. It tracks in mask whether client_req_id appeared, and
 * that picks between the plain constructor and a reflective default-argument constructor cached in
 * constructorRef.
 */
package veltedor.data.event

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class Conv_ForkJsonAdapter(moshi: Moshi) : JsonAdapter<Conv_Fork>() {
  /**
   * selectName returns the position in this list, so 0 must stay params and 1 client_req_id to
   * match the when branches.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("params", "client_req_id")

  private val paramsAdapter: JsonAdapter<Conv_Fork.Params> =
      moshi.adapter(Conv_Fork.Params::class.java, emptySet(), "params")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "client_req_id")

  /**
   * Looked up on first need; two racing threads may both look it up, and each stores an equal
   * constructor.
   */
  @Volatile
  private var constructorRef: Constructor<Conv_Fork>? = null

  public override fun fromJson(reader: JsonReader): Conv_Fork {
    var params: Conv_Fork.Params? = null
    var clientReqId: String? = null
    // Bit 1 stays set while client_req_id has to take its default value.
    var mask = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> params = paramsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("params",
            "params", reader)
        1 -> {
          clientReqId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("client_req_id",
              "client_req_id", reader)
          // Clearing bit 1 turns -1 into -3; a repeated key leaves -3 unchanged and its later
          // value wins.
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
    if (mask == -3) {
      return Conv_Fork(params ?: throw Util.missingProperty("params", "params", reader),
          clientReqId as String)
    }
    // Mask still -1: the extra Int and marker parameters take the mask, and with bit 1 set the
    // class supplies its own client_req_id default in place of the null passed.
    val localConstructor: Constructor<Conv_Fork> = this.constructorRef
        ?: Conv_Fork::class.java.getDeclaredConstructor(Conv_Fork.Params::class.java,
            String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
            .also { this.constructorRef = it }
    return localConstructor.newInstance(
        params ?: throw Util.missingProperty("params", "params", reader),
        clientReqId,
        mask,
        null)
  }

  public override fun toJson(writer: JsonWriter, value_: Conv_Fork?) {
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

  public override fun toString(): String = buildString(31) {
      append("GeneratedJsonAdapter(").append("Conv_Fork").append(')') }
}
