/*
 * Serializes and deserializes Conv_Activate as a JSON object with params and client_req_id, with
 * the nested params handled by its own Moshi-provided adapter. When reading, the optional
 * client_req_id is tracked in a bit mask. If the id is present, the direct constructor is used. If
 * it is absent, the synthetic default constructor is found by reflection and cached, which lets
 * EventTypes.generateId() supply a new id.
 */
package veltedor.data.event

import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class Conv_ActivateJsonAdapter(moshi: Moshi) : JsonAdapter<Conv_Activate>() {
    private val options: JsonReader.Options = JsonReader.Options.of("params", "client_req_id")

    private val paramsAdapter: JsonAdapter<Conv_Activate.Params> =
        moshi.adapter(Conv_Activate.Params::class.java, emptySet(), "params")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "client_req_id")

    @Volatile
    private var constructorRef: Constructor<Conv_Activate>? = null

    override fun fromJson(reader: JsonReader): Conv_Activate {
        // Starts with all bits set; the branch for client_req_id clears the bit with value 2,
        // turning -1 into -3.
        var result = -1
        var params: Conv_Activate.Params? = null
        var clientReqId: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A null params value in the JSON throws immediately; params simply being
                    // missing is reported later through missingProperty.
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
        // Equality with -3 means the id arrived as a non-null string, so the primary constructor
        // can take it directly.
        if (result == -3) {
            return Conv_Activate(params = params ?: throw Util.missingProperty("params", "params", reader),
                client_req_id = clientReqId as String)
        } else {
            // Looked up only on the first call without an id and reused afterwards; the signature
            // is params, String, the int mask, and the marker type.
            val constructorRef = this.constructorRef ?:
                Conv_Activate::class.java.getDeclaredConstructor(Conv_Activate.Params::class.java,
                    String::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            return constructorRef.newInstance(params ?: throw Util.missingProperty("params", "params", reader),
                clientReqId, result, null)
        }
    }

    override fun toJson(writer: JsonWriter, value: Conv_Activate?) {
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
        // 35 fits exactly: 21 characters for the prefix, 13 for the name, and 1 for the
        // parenthesis.
        return StringBuilder(35).append("GeneratedJsonAdapter(").append("Conv_Activate").append(')').toString()
    }
}
