/*
 * Reads and writes Message_AddPlain as a JSON object with the keys params and client_req_id.
 * fromJson walks the keys and hands params to the Moshi adapter for Params. It tracks in a bit
 * mask whether client_req_id was present, and the mask chooses between the plain constructor and a
 * reflective one that fills in the default id. toJson writes both keys in a fixed order.
 */
package veltedor.data.event

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class Message_AddPlainJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Message_AddPlain>() {


  private val options: JsonReader.Options = JsonReader.Options.of("params",
      "client_req_id")


  private val paramsAdapter: JsonAdapter<Message_AddPlain.Params> =
      moshi.adapter<Message_AddPlain.Params>(Message_AddPlain.Params::class.java, emptySet(), "params")


  private val stringAdapter: JsonAdapter<String> =
      moshi.adapter<String>(String::class.java, emptySet(), "client_req_id")

  /**
   * The reflective constructor is looked up on first need and then reused. Two threads may both
   * look it up, and the last one stored is kept.
   */
  @Volatile
  private var constructorRef: Constructor<Message_AddPlain>? = null


  override fun fromJson(reader: JsonReader): Message_AddPlain {
    reader.beginObject()
    var params: Message_AddPlain.Params? = null
    var clientReqId: String? = null
    // All bits start set, meaning "use the default". Bit 1 stands for client_req_id, the second
    // constructor parameter.
    var mask0 = -1
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A JSON null for params fails here. An absent params key fails later, through
          // missingProperty, at whichever constructor call runs.
          params = paramsAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("params", "params", reader)
        }
        1 -> {
          clientReqId = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("client_req_id", "client_req_id", reader)
          // client_req_id is present, clear its default bit
          mask0 = mask0 and 0x00000002.inv()
        }
        -1 -> {
          // Unknown name, skip
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    if (mask0 == 0xfffffffd.toInt()) {
      // Every defaulted parameter was read, call the constructor directly
      return Message_AddPlain(
          params = params ?: throw Util.missingProperty("params", "params", reader),
          client_req_id = clientReqId as String
      )
    } else {

      @Suppress("UNCHECKED_CAST")
      var localConstructor: Constructor<Message_AddPlain>? = this.constructorRef
      if (localConstructor == null) {
        // Kotlin's default-argument constructor takes Params, String, an int mask and a marker. If
        // the input lacks client_req_id, mask0 stays -1, so bit 1 is set and EventTypes.generateId
        // replaces the null clientReqId.
        localConstructor = Message_AddPlain::class.java.getDeclaredConstructor(Message_AddPlain.Params::class.java,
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


  override fun toJson(writer: JsonWriter, value_: Message_AddPlain?) {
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
    // 38 is the exact length of the text: 21 + 16 + 1 characters.
    return buildString(38) {
      append("GeneratedJsonAdapter(").append("Message_AddPlain").append(')')
    }
  }
}
