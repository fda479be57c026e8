/*
 * Converts Message_Archive to and from a JSON object holding "params" and "client_req_id", each
 * delegated to a Moshi adapter for its type. Reading collects the two values, skips any other key
 * and then picks a constructor. It uses the primary one when client_req_id was read. When the key
 * was missing, it uses the reflective default-argument constructor, looked up on first need and
 * kept in constructorRef. Writing emits params, then client_req_id.
 */
package veltedor.data.event

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class Message_ArchiveJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Message_Archive>() {
  private val options: JsonReader.Options = JsonReader.Options.of("params", "client_req_id")

  private val paramsAdapter: JsonAdapter<Message_Archive.Params> =
      moshi.adapter(Message_Archive.Params::class.java, emptySet(), "params")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "client_req_id")

  @Volatile
  private var constructorRef: Constructor<Message_Archive>? = null

  /**
   * Capacity 37 is the exact length: 21 characters of "GeneratedJsonAdapter(", 15 of
   * "Message_Archive" and one for ")".
   */
  override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("Message_Archive").append(')')
  }

  override fun fromJson(reader: JsonReader): Message_Archive {
    var params: Message_Archive.Params? = null
    var clientReqId: String? = null
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
            // A JSON null for params fails here as an unexpected null, while an absent key fails
            // after the loop as a missing property.
            params = paramsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("params", "params",
                reader)
        }
        1 -> {
            clientReqId = stringAdapter.fromJson(reader) ?:
                throw Util.unexpectedNull("client_req_id", "client_req_id", reader)
            mask0 = mask0 and 0xfffffffd.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // client_req_id was present, so its default value is not needed
    if (mask0 == 0xfffffffd.toInt()) {
      @Suppress("UNCHECKED_CAST", "USELESS_CAST")
      return Message_Archive(
        params = params ?: throw Util.missingProperty("params", "params", reader),
        client_req_id = clientReqId as String
      )
    }
    val localConstructor: Constructor<Message_Archive> = this.constructorRef ?:
        Message_Archive::class.java.getDeclaredConstructor(Message_Archive.Params::class.java, String::class.java, 
        Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it
    }
    // The trailing null fills the marker parameter, and a mask0 of -1 tells the constructor to
    // replace the null clientReqId with a new id.
    return localConstructor.newInstance(
        params ?: throw Util.missingProperty("params", "params", reader),
        clientReqId,
        mask0,
        null
    )
  }

  override fun toJson(writer: JsonWriter, value_: Message_Archive?) {
    // Nulls are refused here; wrapping the adapter with .nullSafe() is the way to let them
    // through.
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
