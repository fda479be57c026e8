/*
 * Serializes Conv_EndWriting to a JSON object with params followed by client_req_id, and parses
 * such objects back. Both values go through adapters obtained from Moshi. A mask decides whether
 * parsing can call the data class constructor directly or must use the reflective one that
 * supplies the client_req_id default.
 */
package veltedor.data.event

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor

internal class Conv_EndWritingJsonAdapter(moshi: Moshi) : JsonAdapter<Conv_EndWriting>() {

    private val options: JsonReader.Options = JsonReader.Options.of("params", "client_req_id")

    private val paramsAdapter: JsonAdapter<Conv_EndWriting.Params> = moshi.adapter<Conv_EndWriting.Params>(Conv_EndWriting.Params::class.java, emptySet(), "params")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java, emptySet(), "client_req_id")

    @Volatile
    private var constructorRef: Constructor<Conv_EndWriting>? = null
    override fun fromJson(reader: JsonReader): Conv_EndWriting {
        var params: Conv_EndWriting.Params? = null
        var clientReqId: String? = null

        // Bit 1 stays set while client_req_id is missing, so its default value is used
        var mask: Int = -1
        reader.beginObject()
        // The loop consumes every key: unknown keys are skipped, and a repeated key keeps its last
        // value.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    params = paramsAdapter.fromJson(reader) ?: throw com.squareup.moshi.internal.Util.unexpectedNull("params", "params", reader)
                }
                1 -> {
                    // A JSON null for client_req_id throws instead of falling back to the default.
                    // Only an absent key gets the default.
                    clientReqId = stringAdapter.fromJson(reader) ?: throw com.squareup.moshi.internal.Util.unexpectedNull("client_req_id", "client_req_id", reader)
                    mask = mask and 0xfffffffd.toInt()
                }
            }
        }
        reader.endObject()
        // Example: {"params":{...},"client_req_id":"x"} gives mask -3 here, while without
        // client_req_id the mask is still -1.
        if (mask == -3) {
            return Conv_EndWriting(
                params ?: throw com.squareup.moshi.internal.Util.missingProperty("params", "params", reader),
                clientReqId as String)
        }
        // The constructor taking the extra Int mask and marker is looked up on the first parse
        // that lacks client_req_id, and then cached.
        val localConstructor: Constructor<Conv_EndWriting> = this.constructorRef ?: Conv_EndWriting::class.java.getDeclaredConstructor(Conv_EndWriting.Params::class.java, String::class.java, Integer.TYPE, com.squareup.moshi.internal.Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
        return localConstructor.newInstance(params ?: throw com.squareup.moshi.internal.Util.missingProperty("params", "params", reader), clientReqId, mask, null)
    }

    override fun toJson(writer: JsonWriter, value_: Conv_EndWriting?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // The output key order is fixed, whatever order the parsed input used.
        writer.beginObject()
        writer.name("params")
        paramsAdapter.toJson(writer, value_.params)
        writer.name("client_req_id")
        stringAdapter.toJson(writer, value_.client_req_id)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(Conv_EndWriting)"
}
