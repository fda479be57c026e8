/*
 * Converts Account_DisableNewsletter to and from a JSON object with the keys params and
 * client_req_id. The nested adapters come from the Moshi instance when this adapter is built.
 * fromJson reads the keys in any order and records in a bitmask whether client_req_id appeared. If
 * it did, the plain constructor is used. If not, the adapter uses Kotlin's default-argument
 * constructor, cached in constructorRef, so the default id is generated. toJson writes both keys.
 */
package veltedor.data.event

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class Account_DisableNewsletterJsonAdapter(moshi: Moshi) : JsonAdapter<Account_DisableNewsletter>() {
  /**
   * The position in this list is what selectName returns: 0 for params, 1 for client_req_id, and
   * -1 for any other key.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("params", "client_req_id")

  private val paramsAdapter: JsonAdapter<Account_DisableNewsletter.Params> =
      moshi.adapter(Account_DisableNewsletter.Params::class.java, emptySet(), "params")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "client_req_id")

  @Volatile
  private var constructorRef: Constructor<Account_DisableNewsletter>? = null

  override fun fromJson(reader: JsonReader): Account_DisableNewsletter {
    var params: Account_DisableNewsletter.Params? = null
    var clientReqId: String? = null
    // All bits start set, meaning every parameter uses its default. Reading client_req_id clears
    // bit 1 (value 2), so the mask goes from -1 to -3.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> params = paramsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("params",
            "params", reader)
        1 -> {
          clientReqId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("client_req_id",
              "client_req_id", reader)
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
    // A mask of -3 means client_req_id was present, so no default is needed and the cast below
    // cannot fail.
    if (mask0 == -3) {
      return Account_DisableNewsletter(
          params = params ?: throw Util.missingProperty("params", "params", reader),
          client_req_id = clientReqId as String
      )
    } else {
      // The reflective lookup runs once and is then reused. If two threads race on the first call,
      // each may look it up, and the last write is kept.
      val localConstructor = constructorRef ?:
          Account_DisableNewsletter::class.java.getDeclaredConstructor(
          Account_DisableNewsletter.Params::class.java, String::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }
      // With bit 1 still set, the constructor ignores the null clientReqId and calls
      // EventTypes.generateId(). The trailing null fills the marker parameter.
      return localConstructor.newInstance(
          params ?: throw Util.missingProperty("params", "params", reader),
          clientReqId,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: Account_DisableNewsletter?): Unit {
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

  /**
   * The capacity is 21 characters for the prefix, plus 25 for the class name, plus 1 for the
   * closing parenthesis, giving 47.
   */
  override fun toString(): String = buildString(47) {
      append("GeneratedJsonAdapter(").append("Account_DisableNewsletter").append(')') }
}
