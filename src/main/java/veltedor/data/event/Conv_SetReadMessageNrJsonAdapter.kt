/*
 * Converts Conv_SetReadMessageNr to and from JSON with the keys params and client_req_id, using
 * Moshi adapters for the nested Params and for the string. fromJson skips unknown keys and rejects
 * null values and a missing params. It chooses between the plain constructor and a cached
 * reflected one, based on a mask that shows whether client_req_id was read. toJson writes both
 * keys in a fixed order.
 */
package veltedor.data.event

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class Conv_SetReadMessageNrJsonAdapter(moshi: Moshi) :
    JsonAdapter<Conv_SetReadMessageNr>() {
  private val options: JsonReader.Options = JsonReader.Options.of("params",
      "client_req_id")

  private val paramsAdapter: JsonAdapter<Conv_SetReadMessageNr.Params> =
      moshi.adapter<Conv_SetReadMessageNr.Params>(Conv_SetReadMessageNr.Params::class.java,
      emptySet(), "params")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
      emptySet(), "client_req_id")

  @Volatile
  private var constructorRef: Constructor<Conv_SetReadMessageNr>? = null

  override fun fromJson(reader: JsonReader): Conv_SetReadMessageNr {
    var params: Conv_SetReadMessageNr.Params? = null
    var clientReqId: String? = null
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          params = paramsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("params", "params", reader)
        }
        1 -> {
          clientReqId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("client_req_id",
              "client_req_id", reader)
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
    // Example: {"params":{...}} with no client_req_id leaves mask0 at -1, so the else branch runs
    // and the id comes from EventTypes.generateId().
    return if (mask0 == 0xfffffffd.toInt()) {
      Conv_SetReadMessageNr(
          params = params ?: throw Util.missingProperty("params", "params", reader),
          client_req_id = clientReqId as String
      )
    } else {
      val localConstructor = this.constructorRef ?:
          Conv_SetReadMessageNr::class.java.getDeclaredConstructor(Conv_SetReadMessageNr.Params::class.java,
          String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef =
          it }
      // The arguments follow the looked-up signature: params, client_req_id (null on this branch),
      // the mask, and then null for the marker.
      localConstructor.newInstance(
          params ?: throw Util.missingProperty("params", "params", reader),
          clientReqId,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: Conv_SetReadMessageNr?) {
    // A null value is refused here; wrapping this adapter with nullSafe() makes it write JSON null
    // instead.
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
   * Capacity 43 is the exact length of the result: 21 characters for GeneratedJsonAdapter(, 21 for
   * the class name and 1 for the closing parenthesis.
   */
  public override fun toString(): String = buildString(43) {
      append("GeneratedJsonAdapter(").append("Conv_SetReadMessageNr").append(')') }
}
