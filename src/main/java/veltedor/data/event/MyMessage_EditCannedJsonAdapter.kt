/*
 * Reads and writes MyMessage_EditCanned as a JSON object holding "params" and "client_req_id". The
 * nested params and the id string go through adapters taken from Moshi at construction. fromJson
 * accepts the fields in any order, skips other names and throws on a JSON null for either; toJson
 * always writes both.
 */
package veltedor.data.event

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class MyMessage_EditCannedJsonAdapter(
  moshi: Moshi
) : JsonAdapter<MyMessage_EditCanned>() {
  private val options: JsonReader.Options = JsonReader.Options.of("params",
      "client_req_id")

  private val paramsAdapter: JsonAdapter<MyMessage_EditCanned.Params> = moshi.adapter(MyMessage_EditCanned.Params::class.java,
      emptySet(), "params")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "client_req_id")

  @Volatile
  private var constructorRef: Constructor<MyMessage_EditCanned>? = null

  override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("MyMessage_EditCanned").append(')')
  }

  override fun fromJson(reader: JsonReader): MyMessage_EditCanned {
    var params: MyMessage_EditCanned.Params? = null
    var clientReqId: String? = null
    // Bitmask of constructor arguments still to default, starting with all bits set; only bit 1,
    // for client_req_id, is ever cleared.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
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
    // 0xfffffffd means client_req_id was read, so no default is needed and reflection is skipped;
    // params is still checked for absence.
    if (mask0 == 0xfffffffd.toInt()) {
      // Every defaulted parameter was read, so the primary constructor can be used.
      return MyMessage_EditCanned(params = params ?: throw Util.missingProperty("params", "params", reader),
          client_req_id = clientReqId as String)
    }
    // Without client_req_id, the synthetic constructor (Params, String, Int mask, marker) is used:
    // a null id with bit 1 still set makes Kotlin generate the default. The constructor is looked
    // up once and then kept in the volatile field.
    val localConstructor: Constructor<MyMessage_EditCanned> = this.constructorRef ?:
        MyMessage_EditCanned::class.java.getDeclaredConstructor(MyMessage_EditCanned.Params::class.java,
        String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it
    }
    // params has no default, so its absence fails here rather than passing null into the
    // constructor.
    if (params == null) {
      throw Util.missingProperty("params", "params", reader)
    }
    return localConstructor.newInstance(params, clientReqId, mask0, null)
  }

  override fun toJson(writer: JsonWriter, value_: MyMessage_EditCanned?) {
    // A null value is rejected here; callers that must write null need the nullSafe wrapper.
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
