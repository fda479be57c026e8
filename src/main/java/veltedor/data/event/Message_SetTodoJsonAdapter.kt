/*
 * Maps a Message_SetTodo to and from a JSON object with "params" and "client_req_id", using a
 * Params adapter and a String adapter fetched from Moshi at construction. fromJson walks the keys
 * once, and mask0 notes whether the id arrived. A present id means a direct constructor call. An
 * absent id means a reflective call to Kotlin's defaults constructor, cached after the first
 * lookup. toJson writes params first and then client_req_id.
 */
package veltedor.data.event

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class Message_SetTodoJsonAdapter(moshi: Moshi) : JsonAdapter<Message_SetTodo>() {
    /**
     * The position of each name here is the number selectName returns for it; unknown names give
     * -1.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("params", "client_req_id")

    private val paramsAdapter: JsonAdapter<Message_SetTodo.Params> =
        moshi.adapter(Message_SetTodo.Params::class.java, emptySet(), "params")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "client_req_id")

    @Volatile
    private var constructorRef: Constructor<Message_SetTodo>? = null

    /**
     * 37 is exactly the length of "GeneratedJsonAdapter(Message_SetTodo)".
     */
    override fun toString(): String = buildString(37) {
        append("GeneratedJsonAdapter(").append("Message_SetTodo").append(')')
    }

    override fun fromJson(reader: JsonReader): Message_SetTodo {
        var params: Message_SetTodo.Params? = null
        var clientReqId: String? = null
        // Bit 1 set means client_req_id must come from its default. The bit is cleared only when
        // the key is read.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null for either known key throws immediately instead of being stored.
                0 -> params = paramsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("params",
                    "params", reader)
                1 -> {
                    clientReqId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("client_req_id",
                        "client_req_id", reader)
                    mask0 = mask0 and 2.inv()
                }
                -1 -> {
                    // Unknown name, skip.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -3 (0xfffffffd) is the value after client_req_id has cleared bit 1. Any other value, in
        // practice -1, routes to the defaults constructor.
        return if (mask0 == 0xfffffffd.toInt()) {
            // All parameters with defaults were set, invoke the constructor directly.
            Message_SetTodo(
                params = params ?: throw Util.missingProperty("params", "params", reader),
                client_req_id = clientReqId as String
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor.
            val localConstructor: Constructor<Message_SetTodo> = this.constructorRef ?:
                Message_SetTodo::class.java.getDeclaredConstructor(Message_SetTodo.Params::class.java,
                    String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                    // The cache is filled lazily. Concurrent first calls may both resolve it, and
                    // @Volatile makes the stored reference visible to other threads.
                    this.constructorRef = it
                }
            // Passing the mask tells the constructor to generate client_req_id in place of the
            // null argument.
            localConstructor.newInstance(
                params ?: throw Util.missingProperty("params", "params", reader),
                clientReqId,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: Message_SetTodo?) {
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
