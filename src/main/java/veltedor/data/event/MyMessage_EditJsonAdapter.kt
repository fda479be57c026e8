package veltedor.data.event

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Serializes MyMessage_Edit as a JSON object with "params" and "client_req_id", delegating each to
 * an adapter built from the given Moshi instance. When fromJson reads a field, the matching local
 * is set, and for client_req_id a mask bit is cleared as well. After the object closes, the mask
 * picks direct construction or a cached reflective call that lets Kotlin supply the default id.
 */
internal class MyMessage_EditJsonAdapter(
  moshi: Moshi
) : JsonAdapter<MyMessage_Edit>() {
  private val options: JsonReader.Options = JsonReader.Options.of("params",
      "client_req_id")

  private val paramsAdapter: JsonAdapter<MyMessage_Edit.Params> = moshi.adapter(MyMessage_Edit.Params::class.java,
      emptySet(), "params")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "client_req_id")

  @Volatile
  private var constructorRef: Constructor<MyMessage_Edit>? = null

  override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("MyMessage_Edit").append(')')
  }

  override fun fromJson(reader: JsonReader): MyMessage_Edit {
    var params: MyMessage_Edit.Params? = null
    var clientReqId: String? = null
    // Bit 1 (value 2) tracks client_req_id; it stays set until that field is read, and a set bit
    // asks for the default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      // Indexes follow the options order: 0 for params, 1 for client_req_id, and -1 for any other
      // name.
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          params = paramsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("params",
              "params", reader)
        }
        1 -> {
          clientReqId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("client_req_id",
              "client_req_id", reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
      }
    }
    reader.endObject()
    // Equal only when client_req_id was read, since that is the one bit ever cleared.
    if (mask0 == 0xfffffffd.toInt()) {
      // Every defaulted parameter was read, so the primary constructor can be used.
      return MyMessage_Edit(params = params ?: throw Util.missingProperty("params", "params", reader),
          client_req_id = clientReqId as String)
    }
    // Example: input with params alone keeps mask0 at -1, so the id argument is null and the
    // synthetic constructor generates one. The reflective lookup runs once per adapter and is
    // stored for later calls.
    val localConstructor: Constructor<MyMessage_Edit> = this.constructorRef ?:
        MyMessage_Edit::class.java.getDeclaredConstructor(MyMessage_Edit.Params::class.java,
        String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it
    }
    // Missing params fails before the reflective call, because it has no default.
    if (params == null) {
      throw Util.missingProperty("params", "params", reader)
    }
    return localConstructor.newInstance(params, clientReqId, mask0, null)
  }

  override fun toJson(writer: JsonWriter, value_: MyMessage_Edit?) {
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
