/*
 * Converts Conv_SetManaged to and from a JSON object with the keys params and client_req_id,
 * passing each value to an adapter obtained from the given Moshi. While reading, a bit mask
 * records whether client_req_id arrived. If it did, the primary constructor is called; otherwise a
 * reflected defaults constructor is looked up once, cached and given the mask. Writing emits just
 * those two keys.
 */
package veltedor.data.event

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class Conv_SetManagedJsonAdapter(moshi: Moshi) : JsonAdapter<Conv_SetManaged>() {
  private val options: JsonReader.Options = JsonReader.Options.of("params", "client_req_id")

  private val paramsAdapter: JsonAdapter<Conv_SetManaged.Params> =
      moshi.adapter<Conv_SetManaged.Params>(Conv_SetManaged.Params::class.java, emptySet(),
      "params")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
      emptySet(), "client_req_id")

  @Volatile
  private var constructorRef: Constructor<Conv_SetManaged>? = null

  override fun fromJson(reader: JsonReader): Conv_SetManaged {
    var params: Conv_SetManaged.Params? = null
    var clientReqId: String? = null
    // Every bit starts set, and a set bit means the parameter takes its default. Reading
    // client_req_id clears bit 1, so -1 and 2.inv() gives 0xfffffffd, which is -3.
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
    // The mask equals this value only when client_req_id was read as non-null, so the cast below
    // holds. A missing params throws a missing-property error on either branch.
    return if (mask0 == 0xfffffffd.toInt()) {
      Conv_SetManaged(
          params = params ?: throw Util.missingProperty("params", "params", reader),
          client_req_id = clientReqId as String
      )
    } else {
      val localConstructor = this.constructorRef ?:
          Conv_SetManaged::class.java.getDeclaredConstructor(Conv_SetManaged.Params::class.java,
          String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
              this.constructorRef = it }
      // On this branch client_req_id is null, but its mask bit is still set, so the constructor
      // uses the declared default instead. The final null fills the marker slot.
      localConstructor.newInstance(
          params ?: throw Util.missingProperty("params", "params", reader),
          clientReqId,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: Conv_SetManaged?) {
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

  public override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("Conv_SetManaged").append(')') }
}
