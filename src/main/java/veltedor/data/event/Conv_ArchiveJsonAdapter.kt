/*
 * Serializes Conv_Archive as an object with params and client_req_id and parses it back. Unknown
 * keys are skipped and explicit nulls throw. A missing client_req_id routes construction through
 * Kotlin's default-argument constructor so that the id gets generated.
 */
package veltedor.data.event

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class Conv_ArchiveJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Conv_Archive>() {
  private val options: JsonReader.Options = JsonReader.Options.of("params",
      "client_req_id")

  private val paramsAdapter: JsonAdapter<Conv_Archive.Params> =
      moshi.adapter<Conv_Archive.Params>(Conv_Archive.Params::class.java, emptySet(), "params")

  private val stringAdapter: JsonAdapter<String> =
      moshi.adapter<String>(String::class.java, emptySet(), "client_req_id")

  /**
   * Cached reflective handle to the synthetic constructor that takes Params, String, an int mask
   * and a marker.
   */
  @Volatile
  private var constructorRef: Constructor<Conv_Archive>? = null

  override fun fromJson(reader: JsonReader): Conv_Archive {
    var params: Conv_Archive.Params? = null
    var clientReqId: String? = null
    // All bits set means every defaulted argument is missing until its key is read.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          params = paramsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("params", "params",
              reader)
        }
        1 -> {
          clientReqId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
              "client_req_id", "client_req_id", reader)
          // Turning off bit 1 gives -3 once client_req_id has been read.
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

    // A missing params key fails with missingProperty on either branch, since params has no
    // default.
    if (mask0 == -3) {
      return Conv_Archive(params ?: throw Util.missingProperty("params", "params", reader),
          clientReqId as String)
    } else {
      val localConstructor = constructorRef ?: Conv_Archive::class.java.getDeclaredConstructor(
          Conv_Archive.Params::class.java, String::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }
      // The trailing null fills the marker parameter, and mask0 of -1 makes client_req_id come
      // from EventTypes.generateId().
      return localConstructor.newInstance(
          params ?: throw Util.missingProperty("params", "params", reader), clientReqId, mask0,
          null)
    }
  }

  override fun toJson(writer: JsonWriter, value: Conv_Archive?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Keys are always written in the order params, then client_req_id.
    writer.beginObject()
    writer.name("params")
    paramsAdapter.toJson(writer, value.params)
    writer.name("client_req_id")
    stringAdapter.toJson(writer, value.client_req_id)
    writer.endObject()
  }

  override fun toString(): String {
    // 34 is the built string's length.
    return buildString(34) {
      append("GeneratedJsonAdapter(").append("Conv_Archive").append(')')
    }
  }
}
