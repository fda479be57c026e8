/*
 * Serialises Account_SetName to a JSON object with "params" and "client_req_id" and parses it
 * back. Parsing walks the object's keys once, storing each known value, skipping the rest and
 * tracking in mask0 whether client_req_id appeared. After endObject it either calls the primary
 * constructor with both values or, when the id was absent, a reflectively found constructor that
 * fills in EventTypes.generateId().
 */
package veltedor.data.event

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

///// Class Account(Set Name) JsonAdapter /////
class Account_SetNameJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Account_SetName>() {
  private val options: JsonReader.Options = JsonReader.Options.of("params", "client_req_id")

  private val paramsAdapter: JsonAdapter<Account_SetName.Params> =
      moshi.adapter<Account_SetName.Params>(Account_SetName.Params::class.java, emptySet(),
      "params")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
      emptySet(), "client_req_id")

  @Volatile
  private var constructorRef: Constructor<Account_SetName>? = null

  override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("Account_SetName").append(')') }

  override fun fromJson(reader: JsonReader): Account_SetName {
    var params: Account_SetName.Params? = null
    var clientReqId: String? = null
    // Example: for {"params":{"name":"A"}} the id branch never runs, so mask0 stays -1, the
    // comparison with -3 fails, and the reflective path is taken with bit 1 set.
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
      // A missing params throws a JsonDataException naming the property on both paths, because
      // params has no default.
      return Account_SetName(params ?: throw Util.missingProperty("params", "params", reader),
          clientReqId as String)
    }
    // Reflective instantiation with a mask.
    val localConstructorRef = this.constructorRef ?:
      Account_SetName::class.java.getDeclaredConstructor(Account_SetName.Params::class.java,
      String::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }

    // clientReqId is always null whenever this path runs, and the constructor ignores it because
    // bit 1 of mask0 tells it to use the default.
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

  /**
   * Writes params before client_req_id every time, emitting both keys even though client_req_id
   * has a default when reading.
   */
  override fun toJson(writer: JsonWriter, value_: Account_SetName?) {
    value_ ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    writer.beginObject()
    writer.name("params")
    paramsAdapter.toJson(writer, value_.params)
    writer.name("client_req_id")
    stringAdapter.toJson(writer, value_.client_req_id)
    writer.endObject()
  }
}
