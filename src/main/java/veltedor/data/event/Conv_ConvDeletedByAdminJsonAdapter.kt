/*
 * Maps Conv_ConvDeletedByAdmin to and from JSON with the fields "params" and "client_req_id".
 * While reading, each known key is decoded by its own delegate adapter. A missing or null params
 * ends the read with an exception, but a missing client_req_id is allowed. mask0 carries that
 * absence to the default-argument constructor, which is found by reflection once and kept in
 * constructorRef. Writing emits both fields in a fixed order.
 */
package veltedor.data.event

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class Conv_ConvDeletedByAdminJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Conv_ConvDeletedByAdmin>() {
  /**
   * The when below maps 0 to params and 1 to client_req_id, matching this name order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("params", "client_req_id")

  private val paramsAdapter: JsonAdapter<Conv_ConvDeletedByAdmin.Params> =
      moshi.adapter(Conv_ConvDeletedByAdmin.Params::class.java, emptySet(), "params")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "client_req_id")

  @Volatile
  private var constructorRef: Constructor<Conv_ConvDeletedByAdmin>? = null

  override fun fromJson(reader: JsonReader): Conv_ConvDeletedByAdmin {
    reader.beginObject()
    var params: Conv_ConvDeletedByAdmin.Params? = null
    var clientReqId: String? = null
    // Only the client_req_id branch clears a bit, so after the loop the value is either -1 (id
    // absent) or -3 (id present).
    var mask0 = -1
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name: skip it and its value.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          params = paramsAdapter.fromJson(reader)
          // Null is refused so that params can never be stored as null, because the constructor
          // needs a non-null value.
          if (params == null) {
            throw Util.unexpectedNull("params", "params", reader)
          }
        }
        1 -> {
          // If the key repeats, the later value overwrites the earlier one, and clearing the bit
          // again leaves mask0 at -3.
          clientReqId = stringAdapter.fromJson(reader)
          if (clientReqId == null) {
            throw Util.unexpectedNull("client_req_id", "client_req_id", reader)
          }
          // client_req_id was present, so its default is not needed.
          mask0 = mask0 and 2.inv()
        }
      }
    }
    reader.endObject()
    if (mask0 == -3) {
      if (params == null) {
        throw Util.missingProperty("params", "params", reader)
      }
      return Conv_ConvDeletedByAdmin(params, clientReqId as String)
    } else {
      // Two threads reading at the same time may both do this lookup, and each one stores its
      // result in the volatile field.
      val localConstructor: Constructor<Conv_ConvDeletedByAdmin>? = constructorRef
          ?: Conv_ConvDeletedByAdmin::class.java.getDeclaredConstructor(Conv_ConvDeletedByAdmin.Params::class.java,
              String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }
      val result = if (params == null) {
        throw Util.missingProperty("params", "params", reader)
      } else {
        // With mask0 at -1, the constructor ignores the null clientReqId and computes the default
        // id. The final null fills the marker parameter.
        localConstructor!!.newInstance(params, clientReqId, mask0, null)
      }
      return result
    }
  }

  /**
   * Writes params before client_req_id, whatever order the fields had when they were read.
   */
  override fun toJson(writer: JsonWriter, value_: Conv_ConvDeletedByAdmin?) {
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

  override fun toString(): String {
    return buildString(45) {
      append("GeneratedJsonAdapter(").append("Conv_ConvDeletedByAdmin").append(')')
    }
  }
}
