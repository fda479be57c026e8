package veltedor.data.event

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Maps Message_SetAssignees to a JSON object with "params" and "client_req_id". Other keys are
 * skipped.
 */
internal class Message_SetAssigneesJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Message_SetAssignees>() {
  private val options: JsonReader.Options
  private val paramsAdapter: JsonAdapter<Message_SetAssignees.Params>
  private val stringAdapter: JsonAdapter<String>
  @Volatile
  private var constructorRef: Constructor<Message_SetAssignees>? = null
  override fun toString(): String = buildString(42) {
        append("GeneratedJsonAdapter(").append("Message_SetAssignees").append(')')
      }

  init {
    options = JsonReader.Options.of("params", "client_req_id")
    paramsAdapter = moshi.adapter(Message_SetAssignees.Params::class.java, emptySet(), "params")
    stringAdapter = moshi.adapter(String::class.java, emptySet(), "client_req_id")
  }

  @Suppress("LocalVariableName")
  override fun fromJson(reader: JsonReader): Message_SetAssignees {
    // Bit 1 tracks client_req_id. While it stays set, the default-aware constructor supplies
    // generateId(). -1 means every bit is set.
    var _mask0 = -1
    reader.beginObject()
    var params: Message_SetAssignees.Params? = null
    var clientReqId: String? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          params = paramsAdapter.fromJson(reader)
          // JSON null is an error for both keys. Only an absent client_req_id is defaulted.
          if (params == null) {
            throw Util.unexpectedNull("params", "params", reader)
          }
        }
        1 -> {
          clientReqId = stringAdapter.fromJson(reader)
          if (clientReqId == null) {
            throw Util.unexpectedNull("client_req_id", "client_req_id", reader)
          }
          // -1 with bit 1 cleared is 0xfffffffd (-3), which means every field was read.
          _mask0 = _mask0 and 0x00000002.inv()
        }
      }
    }
    reader.endObject()
    // client_req_id was read, so the primary constructor can be used directly
    return if (_mask0 == 0xfffffffd.toInt()) {
      Message_SetAssignees(
          params = params ?: throw Util.missingProperty("params", "params", reader),
          client_req_id = clientReqId as String
      )
    } else {
      // The synthetic constructor takes params, the id or null, the mask and a marker. It is
      // cached in the volatile field after the first lookup.
      val localConstructor = this.constructorRef ?:
          Message_SetAssignees::class.java.getDeclaredConstructor(Message_SetAssignees.Params::class.java,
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

  override fun toJson(writer: JsonWriter, value_: Message_SetAssignees?) {
    // A null value needs nullSafe(), because no JSON null is written here.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    // Writes params then client_req_id. urn and derived values are omitted.
    writer.name("params")
    paramsAdapter.toJson(writer, value_.params)
    writer.name("client_req_id")
    stringAdapter.toJson(writer, value_.client_req_id)
    writer.endObject()
  }
}
