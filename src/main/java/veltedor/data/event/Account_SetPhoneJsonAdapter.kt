/*
 * Converts Account_SetPhone to and from a JSON object with the keys params and client_req_id, and
 * hands each value to an adapter from the Moshi instance. fromJson records in a bit mask whether
 * the id was present. It then builds the object either through the plain constructor or through a
 * cached reflective one that lets Kotlin supply the missing default.
 */
package veltedor.data.event

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("unused")
class Account_SetPhoneJsonAdapter(moshi: Moshi) : JsonAdapter<Account_SetPhone>() {
  /**
   * selectName maps params to 0 and client_req_id to 1, which are the branches below; any other
   * name gives -1.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("params", "client_req_id")
  private val paramsAdapter: JsonAdapter<Account_SetPhone.Params> =
      moshi.adapter(Account_SetPhone.Params::class.java, emptySet(), "params")
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "client_req_id")

  @Volatile
  private var constructorRef: Constructor<Account_SetPhone>? = null

  override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("Account_SetPhone").append(')')
  }

  override fun fromJson(reader: JsonReader): Account_SetPhone {
    var params: Account_SetPhone.Params? = null
    var clientReqId: String? = null
    // Bit 1 is cleared once client_req_id has been read; otherwise its default is used.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          params = paramsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("params", "params",
              reader)
        }
        1 -> {
          clientReqId = stringAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("client_req_id", "client_req_id", reader)
          mask0 = mask0 and 2.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // -1 with bit 1 cleared is -3, so this test holds exactly when client_req_id was read, and
    // then the cast cannot fail; a missing params throws in either branch.
    return if (mask0 == -3) {
      Account_SetPhone(
        params = params ?: throw Util.missingProperty("params", "params", reader),
        client_req_id = clientReqId as String
      )
    } else {
      // Kotlin's synthetic defaults constructor takes the mask after the declared parameters; bit
      // 1 still being set makes it ignore the null clientReqId and compute the default.
      val localConstructor: Constructor<Account_SetPhone> = this.constructorRef ?:
          Account_SetPhone::class.java.getDeclaredConstructor(Account_SetPhone.Params::class.java,
          String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it }
      localConstructor.newInstance(
          params ?: throw Util.missingProperty("params", "params", reader),
          clientReqId,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: Account_SetPhone?) {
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
