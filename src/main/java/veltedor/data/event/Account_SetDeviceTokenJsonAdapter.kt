/*
 * Serializes Account_SetDeviceToken into a JSON object with params and client_req_id and parses it
 * back, using adapters from Moshi for the nested Params and for the string. Parsing keeps a bit
 * mask of the defaulted constructor arguments that were read. It uses that mask to choose between
 * a direct constructor call and Kotlin's default-argument constructor, which is looked up by
 * reflection on first need and stored in the volatile constructorRef for later calls.
 */
package veltedor.data.event

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class Account_SetDeviceTokenJsonAdapter(moshi: Moshi) : JsonAdapter<Account_SetDeviceToken>() {
  private val options: JsonReader.Options = JsonReader.Options.of("params", "client_req_id")

  private val paramsAdapter: JsonAdapter<Account_SetDeviceToken.Params> =
      moshi.adapter(Account_SetDeviceToken.Params::class.java, emptySet(), "params")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "client_req_id")

  @Volatile
  private var constructorRef: Constructor<Account_SetDeviceToken>? = null

  override fun fromJson(reader: JsonReader): Account_SetDeviceToken {
    var params: Account_SetDeviceToken.Params? = null
    var clientReqId: String? = null
    // -1 marks every defaulted argument as absent until its key is read.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // Params and client_req_id must be non-null when present; a null JSON value throws with
          // the key name.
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
    if (mask0 == 0xfffffffd.toInt()) {
      // All parameters with default values were given
      return Account_SetDeviceToken(
          params = params ?: throw Util.missingProperty("params", "params", reader),
          client_req_id = clientReqId as String
      )
    } else {
      // Find the constructor and assign it, if not known, using reflection
      val localConstructor: Constructor<Account_SetDeviceToken>? = this.constructorRef
          ?: Account_SetDeviceToken::class.java.getDeclaredConstructor(Account_SetDeviceToken.Params::class.java, String::class.java, Int::class.java, Util.DEFAULT_CONSTRUCTOR_MARKER)
              .also { this.constructorRef = it }
      // Example: input with only params leaves mask0 at -1, so this call passes params, null, -1
      // and the marker, and the id comes from EventTypes.generateId().
      return localConstructor!!.newInstance(params ?: throw Util.missingProperty("params", "params",
          reader), clientReqId, mask0, null)
    }
  }

  override fun toJson(writer: JsonWriter, token: Account_SetDeviceToken?) {
    if (token == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("params")
    paramsAdapter.toJson(writer, token.params)
    writer.name("client_req_id")
    stringAdapter.toJson(writer, token.client_req_id)
    writer.endObject()
  }

  /**
   * Sized to the 44 characters of the finished string.
   */
  override fun toString(): String = buildString(44) {
      append("GeneratedJsonAdapter(").append("Account_SetDeviceToken").append(')')
    }
}
