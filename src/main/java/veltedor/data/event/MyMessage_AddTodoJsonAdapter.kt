/*
 * Converts MyMessage_AddTodo to and from a JSON object with the keys params and client_req_id,
 * using nested Moshi adapters created once in the constructor. fromJson reads both fields in any
 * order and skips unknown keys. When client_req_id is absent, it builds the object through
 * Kotlin's default-argument constructor, which it finds by reflection and caches.
 */
package veltedor.data.event

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

class MyMessage_AddTodoJsonAdapter(moshi: Moshi) : JsonAdapter<MyMessage_AddTodo>() {
    /**
     * selectName returns 0 for params, 1 for client_req_id and -1 for any other key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("params", "client_req_id")

    private val paramsAdapter: JsonAdapter<MyMessage_AddTodo.Params> = moshi.adapter(MyMessage_AddTodo.Params::class.java, emptySet(), "params")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "client_req_id")

    @Volatile
    private var constructorRef: Constructor<MyMessage_AddTodo>? = null

    public override fun toString(): String {
        // 39 is the exact length: 21 chars of the prefix, 17 of the class name and the closing
        // parenthesis.
        val sb = StringBuilder(39)
        sb.append("GeneratedJsonAdapter(").append("MyMessage_AddTodo").append(')')

        return sb.toString()
    }

    public override fun fromJson(reader: JsonReader): MyMessage_AddTodo {
        reader.beginObject()
        var params: MyMessage_AddTodo.Params? = null
        var clientReqId: String? = null
        // Bit 1 is cleared once client_req_id was read; otherwise its default value is used
        var mask0 = -1
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A repeated key overwrites the earlier value. An explicit JSON null fails
                    // here, whereas a missing params key only fails after the loop.
                    params = this.paramsAdapter.fromJson(reader)
                    if (params == null) {
                        throw Util.unexpectedNull("params", "params", reader)
                    }
                }
                1 -> {
                    clientReqId = this.stringAdapter.fromJson(reader)
                    if (clientReqId == null) {
                        throw Util.unexpectedNull("client_req_id", "client_req_id", reader)
                    }
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
            }
        }
        reader.endObject()
        // Example: reading both keys turns -1 into 0xfffffffd (-3), so no default is needed and
        // the primary constructor runs.
        if (mask0 == 0xfffffffd.toInt()) {
            if (params == null) {
                throw Util.missingProperty("params", "params", reader)
            }
            return MyMessage_AddTodo(params, clientReqId as String)
        }
        // Otherwise bit 1 is still set, which tells the synthetic constructor to compute
        // client_req_id's default and ignore the null passed for it.
        val localConstructor = this.constructorRef
            ?: MyMessage_AddTodo::class.java.getDeclaredConstructor(MyMessage_AddTodo.Params::class.java, String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                this.constructorRef = it
            }

        val resultInstance = localConstructor.newInstance(
            params ?: throw Util.missingProperty("params", "params", reader),
            clientReqId, mask0, null)
        return resultInstance
    }

    public override fun toJson(writer: JsonWriter, value_: MyMessage_AddTodo?) {

        value_ ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")

        writer.beginObject()

        writer.name("params")
        this.paramsAdapter.toJson(writer, value_.params)

        writer.name("client_req_id")
        this.stringAdapter.toJson(writer, value_.client_req_id)
        writer.endObject()
    }
}
