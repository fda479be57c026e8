package veltedor.data.event

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Maps Message_Pin_SetPosition to a JSON object with "params" and "client_req_id". Unknown keys
 * are skipped.
 */
internal class Message_Pin_SetPositionJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Message_Pin_SetPosition>() {
  private val options: JsonReader.Options
  private val paramsAdapter: JsonAdapter<Message_Pin_SetPosition.Params>
  private val stringAdapter: JsonAdapter<String>
  @Volatile
  private var constructorRef: Constructor<Message_Pin_SetPosition>? = null
  override fun toString(): String = buildString(45) {
        append("GeneratedJsonAdapter(").append("Message_Pin_SetPosition").append(')')
      }

  init {
    options = JsonReader.Options.of("params", "client_req_id")
    paramsAdapter = moshi.adapter(Message_Pin_SetPosition.Params::class.java, emptySet(), "params")
    stringAdapter = moshi.adapter(String::class.java, emptySet(), "client_req_id")
  }

  @Suppress("LocalVariableName")
  override fun fromJson(reader: JsonReader): Message_Pin_SetPosition {
    // A set bit 1 means client_req_id was not read and its default generateId() applies. -1 starts
    // with all bits set.
    var _mask0 = -1
    reader.beginObject()
    var params: Message_Pin_SetPosition.Params? = null
    var clientReqId: String? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          params = paramsAdapter.fromJson(reader)
          // An explicit null is rejected here. Only a missing client_req_id gets a default.
          if (params == null) {
            throw Util.unexpectedNull("params", "params", reader)
          }
        }
        1 -> {
          clientReqId = stringAdapter.fromJson(reader)
          if (clientReqId == null) {
            throw Util.unexpectedNull("client_req_id", "client_req_id", reader)
          }
          // Clears bit 1: -1 becomes -3 (0xfffffffd), the value that selects the primary
          // constructor.
          _mask0 = _mask0 and 0x00000002.inv()
        }
      }
    }
    reader.endObject()
    // client_req_id was read, so the primary constructor can be used directly
    return if (_mask0 == 0xfffffffd.toInt()) {
      Message_Pin_SetPosition(
          params = params ?: throw Util.missingProperty("params", "params", reader),
          client_req_id = clientReqId as String
      )
    } else {
      // The reflective constructor takes both fields plus the mask and a marker. It is looked up
      // once and kept in the volatile field for later reads.
      val localConstructor = this.constructorRef ?:
          Message_Pin_SetPosition::class.java.getDeclaredConstructor(Message_Pin_SetPosition.Params::class.java,
          String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it
      }
      localConstructor.newInstance(
          params ?: throw Util.missingProperty("params", "params", reader),
          
          clientReqId,
          _mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: Message_Pin_SetPosition?) {
    // Callers with nullable values must wrap the adapter with nullSafe().
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    // params is always written before client_req_id. Derived properties and urn are never written.
    writer.name("params")
    paramsAdapter.toJson(writer, value_.params)
    writer.name("client_req_id")
    stringAdapter.toJson(writer, value_.client_req_id)
    writer.endObject()
  }
}
