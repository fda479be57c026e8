/*
 * Converts Conv_AddMembers to and from a JSON object with params and client_req_id keys. fromJson
 * gathers both values and skips unknown keys. It then builds the object through the primary
 * constructor, or, if client_req_id was absent, through Kotlin's synthetic default-argument
 * constructor, which is cached after one reflective lookup.
 */
package veltedor.data.event

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class Conv_AddMembersJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Conv_AddMembers>() {
  private val options: JsonReader.Options = JsonReader.Options.of("params",
      "client_req_id")

  private val paramsAdapter: JsonAdapter<Conv_AddMembers.Params> =
      moshi.adapter<Conv_AddMembers.Params>(Conv_AddMembers.Params::class.java,
      emptySet(), "params")

  private val stringAdapter: JsonAdapter<String> =
      moshi.adapter<String>(String::class.java, emptySet(), "client_req_id")

  @Volatile
  private var constructorRef: Constructor<Conv_AddMembers>? = null

  override fun fromJson(reader: JsonReader): Conv_AddMembers {
    var params: Conv_AddMembers.Params? = null
    var clientReqId: String? = null
    // Bit mask of defaulted arguments not supplied: all bits start set, and only bit 1, for
    // client_req_id, is ever cleared.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          params = paramsAdapter.fromJson(reader)
          // An explicit null for params fails here, while an absent params key fails only after
          // the loop.
          if (params == null) {
            throw Util.unexpectedNull("params", "params", reader)
          }
        }
        1 -> {
          clientReqId = stringAdapter.fromJson(reader)
          if (clientReqId == null) {
            throw Util.unexpectedNull("client_req_id", "client_req_id", reader)
          }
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

    // Example: -1 with bit 1 cleared is -3, so client_req_id was read non-null, and the plain
    // constructor and the cast are enough.
    if (mask0 == -3) {
      return Conv_AddMembers(params ?: throw Util.missingProperty("params", "params", reader),
          clientReqId as String)
    } else {
      // Here mask0 is still -1, and bit 1 being set makes the synthetic constructor ignore the
      // null clientReqId and call EventTypes.generateId(). The @Volatile constructorRef lets
      // threads reuse the lookup.
      val localConstructor = constructorRef ?:
          Conv_AddMembers::class.java.getDeclaredConstructor(Conv_AddMembers.Params::class.java,
          String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
          .also { constructorRef = it }
      return localConstructor.newInstance(
          params ?: throw Util.missingProperty("params", "params", reader),
          clientReqId,
          mask0,
          null)
    }
  }

  override fun toJson(writer: JsonWriter, value: Conv_AddMembers?) {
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
    // Capacity 37 is exactly the length of the built name.
    return buildString(37) {
      append("GeneratedJsonAdapter(").append("Conv_AddMembers").append(')')
    }
  }
}
