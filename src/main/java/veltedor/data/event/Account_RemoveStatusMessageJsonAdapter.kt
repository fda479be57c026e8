/*
 * Converts Account_RemoveStatusMessage to and from a JSON object holding params and client_req_id,
 * with a separate adapter per field obtained from Moshi. fromJson reads the keys in any order and
 * notes in mask0 whether the defaulted client_req_id appeared. It then picks between the direct
 * constructor and a cached reflective default-argument constructor. toJson emits params first,
 * then client_req_id.
 */
package veltedor.data.event

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class Account_RemoveStatusMessageJsonAdapter(moshi: Moshi) :
    JsonAdapter<Account_RemoveStatusMessage>() {
  /**
   * selectName returns the index of the matched name, 0 for params and 1 for client_req_id, or -1
   * for any other name.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("params", "client_req_id")

  private val paramsAdapter: JsonAdapter<Account_RemoveStatusMessage.Params> =
      moshi.adapter(Account_RemoveStatusMessage.Params::class.java, emptySet(), "params")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "client_req_id")

  @Volatile
  private var constructorRef: Constructor<Account_RemoveStatusMessage>? = null

  override fun fromJson(reader: JsonReader): Account_RemoveStatusMessage {
    var params: Account_RemoveStatusMessage.Params? = null
    var clientReqId: String? = null
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown keys are skipped together with their values, so extra fields do not fail
          // parsing.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          params = paramsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("params", "params",
              reader)
        }
        1 -> {
          clientReqId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("client_req_id",
              "client_req_id", reader)

          // client_req_id was given, so its default value is not used
          mask0 = mask0 and 0xfffffffd.toInt()
        }
      }
    }
    reader.endObject()
    // Only bit 1 can be cleared, so -3 means client_req_id was read and no default is needed.
    if (mask0 == 0xfffffffd.toInt()) {
      // All parameters with default values were given
      return Account_RemoveStatusMessage(
          params = params ?: throw Util.missingProperty("params", "params", reader),
          client_req_id = clientReqId as String
      )
    } else {
      // Find the constructor and assign it, if not known, using reflection
      val localConstructor: Constructor<Account_RemoveStatusMessage>? = this.constructorRef
          ?: Account_RemoveStatusMessage::class.java.getDeclaredConstructor(Account_RemoveStatusMessage.Params::class.java, String::class.java, Int::class.java, Util.DEFAULT_CONSTRUCTOR_MARKER) .also { this.constructorRef = it }
      // A missing params key throws before the call; clientReqId may be null here because bit 1 of
      // mask0 is still set, so the constructor computes the default id instead.
      return localConstructor!!.newInstance(params ?: throw Util.missingProperty("params", "params",
          reader), clientReqId, mask0, null)
    }
  }

  override fun toJson(writer: JsonWriter, message: Account_RemoveStatusMessage?) {
    // A null value is rejected; writing nullable values needs the adapter wrapped with nullSafe().
    if (message == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("params")
    paramsAdapter.toJson(writer, message.params)
    writer.name("client_req_id")
    stringAdapter.toJson(writer, message.client_req_id)
    writer.endObject()
  }

  override fun toString(): String = buildString(49) {
      append("GeneratedJsonAdapter(").append("Account_RemoveStatusMessage").append(')')
    }
}
