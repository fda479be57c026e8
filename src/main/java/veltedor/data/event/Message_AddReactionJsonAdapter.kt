/*
 * Converts Message_AddReaction to and from a JSON object with the keys params and client_req_id.
 * During reading, the Params adapter decodes the params value, and a one-bit mask records whether
 * client_req_id came in. If it did, the primary constructor is called; otherwise a cached
 * reflective constructor is used so the default id gets generated.
 */
package veltedor.data.event

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class Message_AddReactionJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Message_AddReaction>() {


  /**
   * The position of each name is the index that selectName returns: 0 is params, 1 is
   * client_req_id, and -1 is any other key.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("params",
      "client_req_id")


  private val paramsAdapter: JsonAdapter<Message_AddReaction.Params> =
      moshi.adapter<Message_AddReaction.Params>(Message_AddReaction.Params::class.java, emptySet(), "params")


  private val stringAdapter: JsonAdapter<String> =
      moshi.adapter<String>(String::class.java, emptySet(), "client_req_id")

  @Volatile
  private var constructorRef: Constructor<Message_AddReaction>? = null


  override fun fromJson(reader: JsonReader): Message_AddReaction {
    reader.beginObject()
    var params: Message_AddReaction.Params? = null
    var clientReqId: String? = null
    // Starts as -1 with every bit set. Clearing bit 1 (value 2) leaves 0xfffffffd, which is the
    // only value that selects the direct constructor.
    var mask0 = -1
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          params = paramsAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("params", "params", reader)
        }
        1 -> {
          // An explicit null id fails here instead of falling back to a generated one. If the key
          // appears twice, the later value wins.
          clientReqId = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("client_req_id", "client_req_id", reader)
          // client_req_id is present, clear its default bit
          mask0 = mask0 and 0x00000002.inv()
        }
        -1 -> {
          // Unknown name, skip
          reader.skipName()
          // Unknown keys and their values, nested objects included, are consumed so that the loop
          // stays aligned on the next name.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    if (mask0 == 0xfffffffd.toInt()) {
      // Every defaulted parameter was read, call the constructor directly
      return Message_AddReaction(
          params = params ?: throw Util.missingProperty("params", "params", reader),
          client_req_id = clientReqId as String
      )
    } else {

      @Suppress("UNCHECKED_CAST")
      var localConstructor: Constructor<Message_AddReaction>? = this.constructorRef
      if (localConstructor == null) {
        // Example: {"params":{...}} with no id leaves mask0 at -1. This constructor then sees bit
        // 1 set, ignores the passed null clientReqId and calls EventTypes.generateId.
        localConstructor = Message_AddReaction::class.java.getDeclaredConstructor(Message_AddReaction.Params::class.java,
            String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
        this.constructorRef = localConstructor
      }
      return localConstructor.newInstance(
          params ?: throw Util.missingProperty("params", "params", reader),
          clientReqId,
          mask0,
          /* DefaultConstructorMarker */ null
      )
    }
  }


  override fun toJson(writer: JsonWriter, value_: Message_AddReaction?) {
    // Null input is rejected rather than written as JSON null.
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
    // 41 is the exact length of the text: 21 + 19 + 1 characters.
    return buildString(41) {
      append("GeneratedJsonAdapter(").append("Message_AddReaction").append(')')
    }
  }
}
