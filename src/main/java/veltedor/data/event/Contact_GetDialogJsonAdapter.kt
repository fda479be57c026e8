/*
 * Reads and writes Contact_GetDialog as a JSON object with the keys "params" and "client_req_id",
 * passing each value to an adapter taken from the Moshi instance. fromJson accepts the keys in any
 * order and picks a constructor by whether client_req_id appeared. toJson always writes both keys.
 */
package veltedor.data.event

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

class Contact_GetDialogJsonAdapter(moshi: Moshi) : JsonAdapter<Contact_GetDialog>() {
  private val options: JsonReader.Options = JsonReader.Options.of("params", "client_req_id")

  private val paramsAdapter: JsonAdapter<Contact_GetDialog.Params> =
      moshi.adapter(Contact_GetDialog.Params::class.java, emptySet(), "params")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "client_req_id")

  @Volatile
  private var constructorRef: Constructor<Contact_GetDialog>? = null

  /**
   * 39 is the exact length of the result: 21 characters for "GeneratedJsonAdapter(", 17 for the
   * class name and 1 for ")".
   */
  override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("Contact_GetDialog").append(')')
  }

  override fun fromJson(reader: JsonReader): Contact_GetDialog {
    var params: Contact_GetDialog.Params? = null
    var clientReqId: String? = null
    // Starts with every bit set. Bit 1 stays set while client_req_id is absent, which means it
    // still needs its default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          params = paramsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("params",
              "params", reader)
        }
        1 -> {
          clientReqId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("client_req_id",
              "client_req_id", reader)
          // Clearing bit 1 turns -1 into -3, the value tested after the loop.
          mask0 = mask0 and (1 shl 1).inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Only -3 means client_req_id arrived, so the plain constructor can take it directly and the
    // defaults path is not needed.
    if (mask0 == -3) {
      return Contact_GetDialog(
        params = params ?: throw Util.missingProperty("params", "params", reader),
        client_req_id = clientReqId as String
      )
    } else {
      // The constructor is found once by reflection and then cached. The mask passed to it tells
      // the class which arguments to replace with its declared defaults.
      val localConstructor: Constructor<Contact_GetDialog> = this.constructorRef ?:
          Contact_GetDialog::class.java.getDeclaredConstructor(Contact_GetDialog.Params::class.java,
          String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it
        }
      return localConstructor.newInstance(
          params ?: throw Util.missingProperty("params", "params", reader),
          clientReqId, mask0, null)
    }
  }

  override fun toJson(writer: JsonWriter, value_: Contact_GetDialog?) {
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
