/*
 * Reads and writes Account_SetSleepInterval as a JSON object holding params and client_req_id,
 * using Moshi adapters for the nested Params and the string. A missing client_req_id is not an
 * error: fromJson then calls the synthetic defaults constructor, so EventTypes.generateId()
 * supplies a fresh id. A missing params, or an explicit null for either key, throws.
 */
package veltedor.data.event

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("unused")
class Account_SetSleepIntervalJsonAdapter(moshi: Moshi) :
    JsonAdapter<Account_SetSleepInterval>() {
  private val options: JsonReader.Options = JsonReader.Options.of("params", "client_req_id")
  private val paramsAdapter: JsonAdapter<Account_SetSleepInterval.Params> =
      moshi.adapter(Account_SetSleepInterval.Params::class.java, emptySet(), "params")
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "client_req_id")

  @Volatile
  private var constructorRef: Constructor<Account_SetSleepInterval>? = null

  /**
   * 46 is 21 characters of prefix, plus 24 of class name, plus 1 closing parenthesis, so the
   * builder never grows.
   */
  override fun toString(): String = buildString(46) {
      append("GeneratedJsonAdapter(").append("Account_SetSleepInterval").append(')')
  }

  override fun fromJson(reader: JsonReader): Account_SetSleepInterval {
    var params: Account_SetSleepInterval.Params? = null
    var clientReqId: String? = null
    // Bit 1 is cleared once client_req_id has been read; otherwise its default is used.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // If params appears twice, the later value overwrites the earlier one; the same holds
          // for client_req_id.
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
    // Example: input with only params leaves mask0 at -1, fails this test and takes the reflective
    // path; adding client_req_id turns mask0 into -3 and leads to the direct call.
    return if (mask0 == -3) {
      Account_SetSleepInterval(
        params = params ?: throw Util.missingProperty("params", "params", reader),
        client_req_id = clientReqId as String
      )
    } else {
      // The reflective constructor is cached after the first miss; the marker argument is passed
      // as null, which is how Kotlin calls that synthetic parameter.
      val localConstructor: Constructor<Account_SetSleepInterval> = this.constructorRef ?:
          Account_SetSleepInterval::class.java.getDeclaredConstructor(Account_SetSleepInterval.Params::class.java, String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it }
      localConstructor.newInstance(
          params ?: throw Util.missingProperty("params", "params", reader),
          clientReqId,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: Account_SetSleepInterval?) {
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
