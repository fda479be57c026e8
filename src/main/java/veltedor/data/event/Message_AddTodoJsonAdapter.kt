/*
 * Reads and writes Message_AddTodo as a JSON object with the keys "params" and "client_req_id",
 * passing each value to an adapter taken from the Moshi instance given to the constructor.
 * fromJson records in a bit mask whether client_req_id arrived. If it did, fromJson calls the
 * ordinary constructor. If it did not, fromJson calls the Kotlin default-argument constructor,
 * found by reflection once and then cached, so the class supplies its own default id. toJson
 * always writes both keys in the same order.
 */
package veltedor.data.event

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class Message_AddTodoJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Message_AddTodo>() {
  private val options: JsonReader.Options = JsonReader.Options.of("params", "client_req_id")

  private val paramsAdapter: JsonAdapter<Message_AddTodo.Params> =
      moshi.adapter(Message_AddTodo.Params::class.java, emptySet(), "params")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "client_req_id")

  @Volatile
  private var constructorRef: Constructor<Message_AddTodo>? = null

  override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("Message_AddTodo").append(')')
  }

  override fun fromJson(reader: JsonReader): Message_AddTodo {
    var params: Message_AddTodo.Params? = null
    var clientReqId: String? = null
    // Bit 1 stands for client_req_id and is cleared when that key is read; bit 0 (params) has no
    // default and stays set.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
            params = paramsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("params", "params",
                reader)
        }
        1 -> {
            clientReqId = stringAdapter.fromJson(reader) ?:
                throw Util.unexpectedNull("client_req_id", "client_req_id", reader)
            // 0xfffffffd is -1 with bit 1 cleared, that is -3; a repeated key just clears it again
            // and the later value wins.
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
    // client_req_id was present, so its default value is not needed
    if (mask0 == 0xfffffffd.toInt()) {
      @Suppress("UNCHECKED_CAST", "USELESS_CAST")
      return Message_AddTodo(
        params = params ?: throw Util.missingProperty("params", "params", reader),
        client_req_id = clientReqId as String
      )
    }
    // Reached only when client_req_id was absent: mask0 is still -1 and clientReqId is null, so
    // the constructor sees bit 1 set and computes the default id itself.
    val localConstructor: Constructor<Message_AddTodo> = this.constructorRef ?:
        Message_AddTodo::class.java.getDeclaredConstructor(Message_AddTodo.Params::class.java, String::class.java, 
        Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it
    }
    return localConstructor.newInstance(
        params ?: throw Util.missingProperty("params", "params", reader),
        clientReqId,
        mask0,
        null
    )
  }

  override fun toJson(writer: JsonWriter, value_: Message_AddTodo?) {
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
