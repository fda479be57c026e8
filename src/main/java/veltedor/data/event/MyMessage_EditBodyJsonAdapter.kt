/*
 * Converts MyMessage_EditBody to and from a JSON object with "params" and "client_req_id", passing
 * the nested object and the id string to adapters fetched once from Moshi. fromJson takes the
 * fields in any order, skips unknown names and throws on an explicit JSON null. A bitmask then
 * picks either the plain constructor or the Kotlin default-argument constructor, which is found by
 * reflection on first need and cached in constructorRef.
 */
package veltedor.data.event

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class MyMessage_EditBodyJsonAdapter(
  moshi: Moshi
) : JsonAdapter<MyMessage_EditBody>() {
  private val options: JsonReader.Options = JsonReader.Options.of("params",
      "client_req_id")

  private val paramsAdapter: JsonAdapter<MyMessage_EditBody.Params> = moshi.adapter(MyMessage_EditBody.Params::class.java, emptySet(), "params")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "client_req_id")

  @Volatile
  private var constructorRef: Constructor<MyMessage_EditBody>? = null

  override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("MyMessage_EditBody").append(')')
  }

  override fun fromJson(reader: JsonReader): MyMessage_EditBody {
    var params: MyMessage_EditBody.Params? = null
    var clientReqId: String? = null
    // -1 sets every bit, meaning each defaultable argument still needs its default; bit 1 (value
    // 2) stands for client_req_id, the second constructor parameter.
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
          // Clearing bit 1 marks client_req_id as present, turning -1 into 0xfffffffd.
          mask0 = mask0 and 0xfffffffd.toInt()
        }
      }
    }
    reader.endObject()
    if (mask0 == 0xfffffffd.toInt()) {
      // Every defaulted parameter was read, so the primary constructor can be used.
      return MyMessage_EditBody(params = params ?: throw Util.missingProperty("params", "params", reader),
          client_req_id = clientReqId as String)
    }
    // Reached only when client_req_id was absent: {"params":{...}} leaves mask0 at -1, and the
    // synthetic constructor gets a null id with bit 1 set, so Kotlin runs the default and
    // generates one. Concurrent first calls may each do the lookup; the last write is kept.
    val localConstructor: Constructor<MyMessage_EditBody> = this.constructorRef ?:
        MyMessage_EditBody::class.java.getDeclaredConstructor(MyMessage_EditBody.Params::class.java,
        String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it
    }
    if (params == null) {
      throw Util.missingProperty("params", "params", reader)
    }
    // The trailing null fills the marker slot that the synthetic constructor requires.
    return localConstructor.newInstance(params, clientReqId, mask0, null)
  }

  override fun toJson(writer: JsonWriter, value_: MyMessage_EditBody?) {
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
