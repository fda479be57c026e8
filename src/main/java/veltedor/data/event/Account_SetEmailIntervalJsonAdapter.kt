/*
 * Converts an Account_SetEmailInterval to and from a JSON object with the keys "params" and
 * "client_req_id", handing each value to an adapter obtained from the Moshi instance. fromJson
 * uses a bit mask to record whether client_req_id was read. It then builds the object through the
 * primary constructor, or, when the id is absent, through a cached reflective constructor that
 * applies the class's own default. toJson always writes both keys, params first.
 */
package veltedor.data.event

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

///// Class Account(Set-Email-Interval) JsonAdapter /////
class Account_SetEmailIntervalJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Account_SetEmailInterval>() {
  /**
   * selectName returns 0 for "params", 1 for "client_req_id" and -1 for any other key, which are
   * the three branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("params", "client_req_id")

  private val paramsAdapter: JsonAdapter<Account_SetEmailInterval.Params> =
      moshi.adapter<Account_SetEmailInterval.Params>(Account_SetEmailInterval.Params::class.java,
      emptySet(), "params")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
      emptySet(), "client_req_id")

  @Volatile
  private var constructorRef: Constructor<Account_SetEmailInterval>? = null

  /**
   * Capacity 46 is the exact length of the result: 21 characters of prefix, 24 of class name and 1
   * for the closing parenthesis.
   */
  override fun toString(): String = buildString(46) {
      append("GeneratedJsonAdapter(").append("Account_SetEmailInterval").append(')') }

  override fun fromJson(reader: JsonReader): Account_SetEmailInterval {
    var params: Account_SetEmailInterval.Params? = null
    var clientReqId: String? = null
    // Bit 1 (value 2) stands for client_req_id, and -1 sets every bit, so at the start every
    // defaultable parameter counts as missing.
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
      return Account_SetEmailInterval(params ?: throw Util.missingProperty("params", "params",
          reader), clientReqId as String)
    }
    // Reflective instantiation with a mask.
    val localConstructorRef = this.constructorRef ?:
      Account_SetEmailInterval::class.java.getDeclaredConstructor(
      Account_SetEmailInterval.Params::class.java, String::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }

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

  override fun toJson(writer: JsonWriter, value_: Account_SetEmailInterval?) {
    value_ ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    writer.beginObject()
    writer.name("params")
    paramsAdapter.toJson(writer, value_.params)
    writer.name("client_req_id")
    stringAdapter.toJson(writer, value_.client_req_id)
    writer.endObject()
  }
}
