/*
 * Reads and writes MyMessage_SetTodo as a JSON object holding "params" and "client_req_id", each
 * value handled by an adapter from the Moshi instance. fromJson accepts the keys in any order and
 * skips unknown ones; a key repeated later overwrites the earlier value. After the object closes,
 * a bit mask decides between the primary constructor and a reflectively loaded defaults
 * constructor, which is cached after first use.
 */
package veltedor.data.event

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

class MyMessage_SetTodoJsonAdapter(
  moshi: Moshi
) : JsonAdapter<MyMessage_SetTodo>() {
  private val options: JsonReader.Options = JsonReader.Options.of("params", "client_req_id")

  private val paramsAdapter: JsonAdapter<MyMessage_SetTodo.Params> =
      moshi.adapter(MyMessage_SetTodo.Params::class.java, emptySet(), "params")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "client_req_id")

  @Volatile
  private var constructorRef: Constructor<MyMessage_SetTodo>? = null

  override fun fromJson(reader: JsonReader): MyMessage_SetTodo {
    var params: MyMessage_SetTodo.Params? = null
    var clientReqId: String? = null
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
          // An explicit JSON null for params fails here with unexpectedNull, while an absent
          // params key fails only after the object ends, with missingProperty.
          params = paramsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("params", "params",
              reader)
        }
        1 -> {
          clientReqId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("client_req_id",
              "client_req_id", reader)
          mask0 = mask0 and 0x00000002.inv()
        }
      }
    }
    reader.endObject()
    if (mask0 == 0xfffffffd.toInt()) {
      // All parameters with defaults are non-null, we can take the fast path:
      return MyMessage_SetTodo(
          params = params ?: throw Util.missingProperty("params", "params", reader),
          client_req_id = clientReqId as String
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<MyMessage_SetTodo> = this.constructorRef ?:
          MyMessage_SetTodo::class.java.getDeclaredConstructor(MyMessage_SetTodo.Params::class.java,
          String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it }
      return localConstructor.newInstance(
          params ?: throw Util.missingProperty("params", "params", reader),
          clientReqId,
          mask0,
          null
      )
    }
  }

  /**
   * Both keys are always written, params first; a null value is rejected rather than written as
   * JSON null.
   */
  override fun toJson(writer: JsonWriter, value_: MyMessage_SetTodo?) {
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
   * 39 is exactly the length of the result: 21 characters of prefix, 17 of class name and one
   * closing parenthesis.
   */
  override fun toString(): String = buildString(39) {
    append("GeneratedJsonAdapter(").append("MyMessage_SetTodo").append(')') }
}
