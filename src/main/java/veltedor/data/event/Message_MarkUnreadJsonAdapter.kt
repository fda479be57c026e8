package veltedor.data.event

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Maps Message_MarkUnread to a JSON object with "params" and "client_req_id". Any other key is
 * skipped on read.
 */
internal class Message_MarkUnreadJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Message_MarkUnread>() {
  private val options: JsonReader.Options
  private val paramsAdapter: JsonAdapter<Message_MarkUnread.Params>
  private val stringAdapter: JsonAdapter<String>
  @Volatile
  private var constructorRef: Constructor<Message_MarkUnread>? = null
  override fun toString(): String = buildString(40) {
        append("GeneratedJsonAdapter(").append("Message_MarkUnread").append(')')
      }

  init {
    options = JsonReader.Options.of("params", "client_req_id")
    paramsAdapter = moshi.adapter(Message_MarkUnread.Params::class.java, emptySet(), "params")
    stringAdapter = moshi.adapter(String::class.java, emptySet(), "client_req_id")
  }

  @Suppress("LocalVariableName")
  override fun fromJson(reader: JsonReader): Message_MarkUnread {
    // Bit 1 stands for client_req_id. A set bit tells the default-aware constructor to use
    // generateId(). Starting at -1 sets every bit.
    var _mask0 = -1
    reader.beginObject()
    var params: Message_MarkUnread.Params? = null
    var clientReqId: String? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          params = paramsAdapter.fromJson(reader)
          // An explicit JSON null fails for both keys. Only an absent client_req_id falls back to
          // a default.
          if (params == null) {
            throw Util.unexpectedNull("params", "params", reader)
          }
        }
        1 -> {
          clientReqId = stringAdapter.fromJson(reader)
          if (clientReqId == null) {
            throw Util.unexpectedNull("client_req_id", "client_req_id", reader)
          }
          // Clears bit 1, so -1 becomes 0xfffffffd (-3), the value tested after the loop.
          _mask0 = _mask0 and 0x00000002.inv()
        }
      }
    }
    reader.endObject()
    // client_req_id was read, so the primary constructor can be used directly
    return if (_mask0 == 0xfffffffd.toInt()) {
      Message_MarkUnread(
          params = params ?: throw Util.missingProperty("params", "params", reader),
          client_req_id = clientReqId as String
      )
    } else {
      // When client_req_id is absent, the synthetic constructor gets params, a null id, the mask
      // and a marker, and it fills in generateId(). The lookup is cached, and the volatile field
      // makes the stored constructor visible to other threads.
      val localConstructor = this.constructorRef ?:
          Message_MarkUnread::class.java.getDeclaredConstructor(Message_MarkUnread.Params::class.java,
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

  override fun toJson(writer: JsonWriter, value_: Message_MarkUnread?) {
    // Nullable values must go through nullSafe(), because this adapter never writes JSON null.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    // Both keys are always written, params first. urn, conversationId and messageNr are not
    // written.
    writer.name("params")
    paramsAdapter.toJson(writer, value_.params)
    writer.name("client_req_id")
    stringAdapter.toJson(writer, value_.client_req_id)
    writer.endObject()
  }
}
