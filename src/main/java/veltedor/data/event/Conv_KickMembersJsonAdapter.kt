/*
 * Maps Conv_KickMembers to a JSON object with params and client_req_id and back. fromJson reads
 * keys in any order, throws on a null value or missing params, and records the id's presence in
 * mask. Missing id means the reflective constructor, cached in constructorRef, fills in the
 * default; toJson always writes both keys.
 */
package veltedor.data.event

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class Conv_KickMembersJsonAdapter(moshi: Moshi) : JsonAdapter<Conv_KickMembers>() {
  /**
   * Index 0 and 1 of this list feed the when branches below, so the order must not change.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("params", "client_req_id")

  private val paramsAdapter: JsonAdapter<Conv_KickMembers.Params> =
      moshi.adapter(Conv_KickMembers.Params::class.java, emptySet(), "params")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "client_req_id")

  @Volatile
  private var constructorRef: Constructor<Conv_KickMembers>? = null

  public override fun fromJson(reader: JsonReader): Conv_KickMembers {
    var params: Conv_KickMembers.Params? = null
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
          // -1 with bit 1 cleared is -3, the value checked after endObject.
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
      return Conv_KickMembers(params ?: throw Util.missingProperty("params", "params", reader),
          clientReqId as String)
    }
    // Reached when client_req_id was absent; the mask of -1 keeps bit 1 set, so the class computes
    // the id and ignores the null argument.
    val localConstructor: Constructor<Conv_KickMembers> = this.constructorRef
        ?: Conv_KickMembers::class.java.getDeclaredConstructor(Conv_KickMembers.Params::class.java,
            String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
            .also { this.constructorRef = it }
    return localConstructor.newInstance(
        params ?: throw Util.missingProperty("params", "params", reader),
        clientReqId,
        mask,
        null)
  }

  public override fun toJson(writer: JsonWriter, value_: Conv_KickMembers?) {
    // Null is refused; wrapping this adapter with nullSafe() writes JSON null instead.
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
   * 38 matches the 21 + 16 + 1 characters appended.
   */
  public override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("Conv_KickMembers").append(')') }
}
