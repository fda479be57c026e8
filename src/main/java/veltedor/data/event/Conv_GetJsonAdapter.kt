/*
 * Reads and writes Conv_Get as a JSON object with params and client_req_id. fromJson loops over
 * the keys, ignoring unknown names. params must be present and non-null, while an absent
 * client_req_id leaves bit 1 of mask set. That routes construction through the class's
 * default-argument constructor, which toJson never needs.
 */
package veltedor.data.event

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class Conv_GetJsonAdapter(moshi: Moshi) : JsonAdapter<Conv_Get>() {
  private val options: JsonReader.Options = JsonReader.Options.of("params", "client_req_id")

  private val paramsAdapter: JsonAdapter<Conv_Get.Params> =
      moshi.adapter(Conv_Get.Params::class.java, emptySet(), "params")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "client_req_id")

  @Volatile
  private var constructorRef: Constructor<Conv_Get>? = null

  public override fun fromJson(reader: JsonReader): Conv_Get {
    var params: Conv_Get.Params? = null
    var clientReqId: String? = null
    // Bit 1 stays set while client_req_id has to take its default value.
    var mask = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null here throws at once; only an absent key reaches the missingProperty check
        // below.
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
    // -3 means client_req_id was read, so the cast cannot fail and no reflection is needed.
    if (mask == -3) {
      return Conv_Get(params ?: throw Util.missingProperty("params", "params", reader),
          clientReqId as String)
    }
    // The constructor takes Params, String, the Int mask and a marker; null for the id plus bit 1
    // set makes it call EventTypes.generateId().
    val localConstructor: Constructor<Conv_Get> = this.constructorRef
        ?: Conv_Get::class.java.getDeclaredConstructor(Conv_Get.Params::class.java,
            String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
            .also { this.constructorRef = it }
    return localConstructor.newInstance(
        params ?: throw Util.missingProperty("params", "params", reader),
        clientReqId,
        mask,
        null)
  }

  public override fun toJson(writer: JsonWriter, value_: Conv_Get?) {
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
   * Capacity 30 is exactly the 21 + 8 + 1 characters of the result.
   */
  public override fun toString(): String = buildString(30) {
      append("GeneratedJsonAdapter(").append("Conv_Get").append(')') }
}
