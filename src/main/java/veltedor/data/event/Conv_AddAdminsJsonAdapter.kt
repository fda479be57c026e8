/*
 * Maps Conv_AddAdmins to and from JSON objects with the fields params and client_req_id. The
 * conversation and account ids are handled inside params by the nested adapter. On read, the
 * request id is kept when present. When the id is missing, a cached reflective constructor applies
 * the EventTypes.generateId() default. Writing always emits both fields in a fixed order.
 */
package veltedor.data.event

import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class Conv_AddAdminsJsonAdapter(moshi: Moshi) : JsonAdapter<Conv_AddAdmins>() {
    private val options: JsonReader.Options = JsonReader.Options.of("params", "client_req_id")

    private val paramsAdapter: JsonAdapter<Conv_AddAdmins.Params> =
        moshi.adapter(Conv_AddAdmins.Params::class.java, emptySet(), "params")

    /**
     * Obtained once at construction and shared by every read and write of client_req_id.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "client_req_id")

    @Volatile
    private var constructorRef: Constructor<Conv_AddAdmins>? = null

    override fun fromJson(reader: JsonReader): Conv_AddAdmins {
        var result = -1
        reader.beginObject()
        var params: Conv_AddAdmins.Params? = null
        var clientReqId: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // Any JSON null for params throws; repeated params keys leave only the last
                    // value.
                    params = this.paramsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("params", "params",
                        reader)
                }
                1 -> {
                    clientReqId = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("client_req_id",
                        "client_req_id", reader)
                    // client_req_id was read, so its default value is not needed
                    result = result and -3
                }
            }
        }
        reader.endObject()
        // When the mask is still -1, the input had no client_req_id, and control falls through to
        // the reflective constructor.
        if (result == -3) {
            return Conv_AddAdmins(params = params ?: throw Util.missingProperty("params", "params", reader),
                client_req_id = clientReqId as String)
        }
        val constructor = this.constructorRef ?: Conv_AddAdmins::class.java.getDeclaredConstructor(
            Conv_AddAdmins.Params::class.java, String::class.java, Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
        // The null id and the mask -1 make the synthetic constructor evaluate the default; params
        // must still be present or this throws.
        return constructor.newInstance(params ?: throw Util.missingProperty("params", "params", reader),
            clientReqId, result, null)
    }

    override fun toJson(writer: JsonWriter, value: Conv_AddAdmins?) {
        // Null is rejected here instead of being written as JSON null, so nullable use needs the
        // wrapper that the message names.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("params")
        this.paramsAdapter.toJson(writer, value.params)
        writer.name("client_req_id")
        this.stringAdapter.toJson(writer, value.client_req_id)
        writer.endObject()
    }

    override fun toString(): String {
        // Capacity 36 equals 21 prefix characters plus 14 name characters plus the closing
        // parenthesis.
        return StringBuilder(36).append("GeneratedJsonAdapter(").append("Conv_AddAdmins").append(')').toString()
    }
}
