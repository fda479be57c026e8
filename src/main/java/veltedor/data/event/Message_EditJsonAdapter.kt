/*
 * Serialises Message_Edit as a JSON object holding params and client_req_id, with params handled
 * by a Moshi-supplied nested adapter. Reading is a single pass over the object's keys in which
 * unknown keys are skipped. A bitmask then chooses between a plain constructor call and a cached
 * reflective constructor that supplies the client_req_id default. Writing emits just those two
 * keys, params first.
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
 * @see Message_Edit
 */
class Message_EditJsonAdapter(moshi: Moshi) : JsonAdapter<Message_Edit>() {
  private val options: JsonReader.Options = JsonReader.Options.of("params", "client_req_id")

  private val paramsAdapter: JsonAdapter<Message_Edit.Params> =
      moshi.adapter(Message_Edit.Params::class.java, emptySet(), "params")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "client_req_id")

  @Volatile
  private var constructorRef: Constructor<Message_Edit>? = null

  override fun toString(): String = "GeneratedJsonAdapter(Message_Edit)"

  override fun fromJson(reader: JsonReader): Message_Edit {
    var params: Message_Edit.Params? = null
    var clientReqId: String? = null
    // Bit 1 stands for client_req_id; a set bit means "not read, use the default".
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      // An explicit JSON null for either known key throws at once, instead of being treated as
      // absent.
      when (reader.selectName(options)) {
        0 -> {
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
    // 0xfffffffd equals -1 with only bit 1 cleared, so this branch is taken exactly when
    // client_req_id was read. For example, {"params":{...}} alone keeps mask0 at -1 and falls to
    // the else branch.
    return if (mask0 == 0xfffffffd.toInt()) {
      @Suppress("UNCHECKED_CAST")
      Message_Edit(
          params = params ?: throw Util.missingProperty("params", "params", reader),
          client_req_id = clientReqId as String
      )
    } else {
      // The constructor takes Params, String, the Int mask and the marker, and is stored in
      // constructorRef after the first lookup.
      val localConstructor = constructorRef ?:
          Message_Edit::class.java.getDeclaredConstructor(Message_Edit.Params::class.java,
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

  override fun toJson(writer: JsonWriter, value_: Message_Edit?) {
    // A null value throws here rather than writing a JSON null.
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
