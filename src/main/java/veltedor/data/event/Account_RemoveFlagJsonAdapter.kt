/*
 * Reads and writes Account_RemoveFlag as a JSON object with the keys params and client_req_id,
 * handing each value to an adapter taken from the Moshi instance. fromJson gathers both values and
 * records in a bit mask whether the defaulted client_req_id was seen. It then builds the object
 * through the plain constructor or through Kotlin's default-argument constructor, found by
 * reflection once and kept in constructorRef. toJson writes the same two keys in a fixed order.
 */
package veltedor.data.event

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class Account_RemoveFlagJsonAdapter(moshi: Moshi) : JsonAdapter<Account_RemoveFlag>() {
  private val options: JsonReader.Options = JsonReader.Options.of("params", "client_req_id")

  private val paramsAdapter: JsonAdapter<Account_RemoveFlag.Params> =
      moshi.adapter(Account_RemoveFlag.Params::class.java, emptySet(), "params")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "client_req_id")

  @Volatile
  private var constructorRef: Constructor<Account_RemoveFlag>? = null

  override fun fromJson(reader: JsonReader): Account_RemoveFlag {
    var params: Account_RemoveFlag.Params? = null
    var clientReqId: String? = null
    // Every bit starts set; bit 1 (value 2) stands for client_req_id and is cleared when that key
    // is read, because a set bit makes the default-argument constructor use the default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // An explicit JSON null throws instead of falling back to a default.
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
    // Example: with client_req_id present, -1 and -3 gives -3 and the plain constructor runs;
    // without it the mask stays -1, so null is passed with bit 1 set and EventTypes.generateId()
    // supplies the id.
    if (mask0 == 0xfffffffd.toInt()) {
      // All parameters with default values were given
      return Account_RemoveFlag(
          params = params ?: throw Util.missingProperty("params", "params", reader),
          client_req_id = clientReqId as String
      )
    } else {
      // Find the constructor and assign it, if not known, using reflection
      val localConstructor: Constructor<Account_RemoveFlag>? = this.constructorRef
          ?: Account_RemoveFlag::class.java.getDeclaredConstructor(Account_RemoveFlag.Params::class.java, String::class.java, Int::class.java, Util.DEFAULT_CONSTRUCTOR_MARKER)
              .also { this.constructorRef = it }
      return localConstructor!!.newInstance(params ?: throw Util.missingProperty("params", "params",
          reader), clientReqId, mask0, null)
    }
  }

  override fun toJson(writer: JsonWriter, value_: Account_RemoveFlag?) {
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
   * Capacity 40 is the exact length: 21 for the prefix, 18 for the name and 1 for the parenthesis.
   */
  override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("Account_RemoveFlag").append(')')
    }
}
