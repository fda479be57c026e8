/*
 * Maps Conv_AddTeam to a JSON object holding params and client_req_id, and back again. While
 * reading, mask0 tracks whether client_req_id arrived, which decides between the direct
 * constructor and the reflective default-argument constructor. Writing emits both keys
 * unconditionally.
 */
package veltedor.data.event

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class Conv_AddTeamJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Conv_AddTeam>() {
  /**
   * selectName yields 0 for params, 1 for client_req_id and -1 for anything else.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("params",
      "client_req_id")

  private val paramsAdapter: JsonAdapter<Conv_AddTeam.Params> =
      moshi.adapter<Conv_AddTeam.Params>(Conv_AddTeam.Params::class.java, emptySet(), "params")

  private val stringAdapter: JsonAdapter<String> =
      moshi.adapter<String>(String::class.java, emptySet(), "client_req_id")

  /**
   * Filled on the first read that lacks client_req_id; it is volatile so that a constructor cached
   * by one thread is visible to others.
   */
  @Volatile
  private var constructorRef: Constructor<Conv_AddTeam>? = null

  override fun fromJson(reader: JsonReader): Conv_AddTeam {
    var params: Conv_AddTeam.Params? = null
    var clientReqId: String? = null
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // Null values are rejected per key here rather than left to fail at construction.
          params = paramsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("params",
              "params", reader)
        }
        1 -> {
          clientReqId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("client_req_id",
              "client_req_id", reader)
          // Clears bit 1 only, so -1 becomes -3, the value tested after the loop.
          mask0 = mask0 and (1 shl 1).inv()
        }
        -1 -> {
          // Unknown name, skip it
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()

    if (mask0 == -3) {
      return Conv_AddTeam(params ?: throw Util.missingProperty("params", "params", reader),
          clientReqId as String)
    } else {
      // Reached when client_req_id was absent: passing mask0 as -1 keeps bit 1 set, so the
      // constructor generates the id itself.
      val localConstructor = constructorRef ?:
      Conv_AddTeam::class.java.getDeclaredConstructor(Conv_AddTeam.Params::class.java,
          String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
          .also { constructorRef = it }
      return localConstructor.newInstance(
          params ?: throw Util.missingProperty("params", "params", reader),
          clientReqId,
          mask0,
          null)
    }
  }

  override fun toJson(writer: JsonWriter, value: Conv_AddTeam?) {
    // Nullable input must be handled by a nullSafe wrapper; a bare null throws.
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

  override fun toString(): String {
    // 34 matches the length of GeneratedJsonAdapter(Conv_AddTeam).
    return buildString(34) {
      append("GeneratedJsonAdapter(").append("Conv_AddTeam").append(')')
    }
  }
}
