/*
 * Reads and writes Message_EditSubject as JSON with the two keys params and client_req_id. The
 * reader walks the object once and delegates the nested params object to a Moshi adapter. It drops
 * any key outside those two and tracks in mask0 whether client_req_id was supplied. That mask
 * decides between a direct constructor call and the default-argument constructor, which is cached
 * in a volatile field. The writer always emits params and then client_req_id.
 */
package veltedor.data.event

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Generated
 *
 * @see Message_EditSubject
 */
class Message_EditSubjectJsonAdapter(moshi: Moshi) : JsonAdapter<Message_EditSubject>() {
  private val options: JsonReader.Options = JsonReader.Options.of("params", "client_req_id")

  private val paramsAdapter: JsonAdapter<Message_EditSubject.Params> =
      moshi.adapter(Message_EditSubject.Params::class.java, emptySet(), "params")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "client_req_id")

  @Volatile
  private var constructorRef: Constructor<Message_EditSubject>? = null

  override fun toString(): String = "GeneratedJsonAdapter(Message_EditSubject)"

  override fun fromJson(reader: JsonReader): Message_EditSubject {
    var params: Message_EditSubject.Params? = null
    var clientReqId: String? = null
    // Starting from -1, only bit 1 (value 2) is ever cleared, and only when client_req_id is read.
    // params has no bit because it has no default and must be present.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // JSON null for params is rejected here, while an absent params key is rejected later by
          // missingProperty.
          params = paramsAdapter.fromJson(reader)
          if (params == null) {
            throw Util.unexpectedNull("params", "params", reader)
          }
        }
        1 -> {
          clientReqId = stringAdapter.fromJson(reader)
          if (clientReqId == null) {
            throw Util.unexpectedNull("client_req_id", "client_req_id", reader)
          }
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
    // The two paths match the two possible mask values. 0xfffffffd means client_req_id came from
    // the JSON, and -1 means it must come from EventTypes.generateId() through the
    // default-argument constructor.
    return if (mask0 == 0xfffffffd.toInt()) {
      @Suppress("UNCHECKED_CAST")
      Message_EditSubject(
          params = params ?: throw Util.missingProperty("params", "params", reader),
          client_req_id = clientReqId as String
      )
    } else {
      // Reflection runs only while constructorRef is still null. Passing the mask with bit 1 set
      // makes Kotlin substitute the client_req_id default, while the null marker argument fills
      // the last slot.
      val localConstructor = constructorRef ?:
          Message_EditSubject::class.java.getDeclaredConstructor(Message_EditSubject.Params::class.java,
          String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
            constructorRef = it
          }
      localConstructor.newInstance(
          params ?: throw Util.missingProperty("params", "params", reader),
          clientReqId,
          mask0,
          null
      )
    }
  }

  /**
   * Only params and client_req_id are written, in that order, and a null value throws.
   */
  override fun toJson(writer: JsonWriter, value_: Message_EditSubject?) {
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
