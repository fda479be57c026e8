/*
 * Reads and writes Account_SetMkPushNewMessage as a JSON object holding "params" and
 * "client_req_id", using one child adapter from Moshi for each. While reading, unknown keys are
 * skipped, a repeated key keeps its last value, and a JSON null for either known key throws. A
 * missing params throws after the object closes. A missing client_req_id lets the class default
 * generate one through the synthetic constructor.
 */
package veltedor.data.event

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

///// Class Account(Set-mk push new message) JsonAdapter /////
class Account_SetMkPushNewMessageJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Account_SetMkPushNewMessage>() {
  private val options: JsonReader.Options = JsonReader.Options.of("params", "client_req_id")

  private val paramsAdapter: JsonAdapter<Account_SetMkPushNewMessage.Params> =
      moshi.adapter<Account_SetMkPushNewMessage.Params>(Account_SetMkPushNewMessage.Params::class.java,
      emptySet(), "params")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
      emptySet(), "client_req_id")

  @Volatile
  private var constructorRef: Constructor<Account_SetMkPushNewMessage>? = null

  /**
   * Capacity 49 matches the result exactly: 21 characters of prefix, 27 of class name and the
   * closing parenthesis.
   */
  override fun toString(): String = buildString(49) {
      append("GeneratedJsonAdapter(").append("Account_SetMkPushNewMessage").append(')') }

  override fun fromJson(reader: JsonReader): Account_SetMkPushNewMessage {
    var params: Account_SetMkPushNewMessage.Params? = null
    var clientReqId: String? = null
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          params = paramsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("params", "params",
              reader)
        }
        1 -> {
          clientReqId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("client_req_id",
              "client_req_id", reader)
          // Clearing bit 1 turns -1 into -3 (0xfffffffd), the value compared against after
          // endObject; the bit is cleared only after a non-null id has been stored.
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
    // Every defaulted parameter was read, so the primary constructor can be used directly.
    if (mask0 == 0xfffffffd.toInt()) {
      // The cast on clientReqId holds here, since the mask reaches -3 only once a non-null id has
      // been stored.
      return Account_SetMkPushNewMessage(params ?: throw Util.missingProperty("params", "params",
          reader), clientReqId as String)
    }
    // Reflective instantiation with a mask.
    val localConstructorRef = this.constructorRef ?:
      Account_SetMkPushNewMessage::class.java.getDeclaredConstructor(
      Account_SetMkPushNewMessage.Params::class.java, String::class.java,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it }

    @Suppress("UNCHECKED_CAST")
    return localConstructorRef.newInstance(
        /* params = */
        params ?: throw Util.missingProperty("params", "params", reader),
        /* client_req_id = */
        clientReqId,
        mask0,
        /* DefaultConstructorMarker = */
        null
    )
  }

  override fun toJson(writer: JsonWriter, value_: Account_SetMkPushNewMessage?) {
    value_ ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    writer.beginObject()
    writer.name("params")
    paramsAdapter.toJson(writer, value_.params)
    writer.name("client_req_id")
    stringAdapter.toJson(writer, value_.client_req_id)
    writer.endObject()
  }
}
