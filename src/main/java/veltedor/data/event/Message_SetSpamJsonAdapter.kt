/*
 * Reads and writes a Message_SetSpam as a JSON object holding "params" and "client_req_id",
 * delegating each value to an adapter obtained from Moshi once. During parsing, mask0 tracks
 * whether client_req_id was present. When it was, the data class constructor is called directly.
 * Otherwise Kotlin's defaults constructor is found by reflection, cached in constructorRef, and
 * told through the mask to generate the id. Serialising always emits both keys.
 */
package veltedor.data.event

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class Message_SetSpamJsonAdapter(moshi: Moshi) : JsonAdapter<Message_SetSpam>() {
    /**
     * Index 0 is "params", index 1 is "client_req_id", and -1 means any unlisted key.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("params", "client_req_id")

    private val paramsAdapter: JsonAdapter<Message_SetSpam.Params> =
        moshi.adapter(Message_SetSpam.Params::class.java,
            emptySet(), "params")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "client_req_id")

    @Volatile
    private var constructorRef: Constructor<Message_SetSpam>? = null

    /**
     * 37 matches the length of "GeneratedJsonAdapter(Message_SetSpam)".
     */
    override fun toString(): String = buildString(37) {
        append("GeneratedJsonAdapter(").append("Message_SetSpam").append(')')
    }

    override fun fromJson(reader: JsonReader): Message_SetSpam {
        var params: Message_SetSpam.Params? = null
        var clientReqId: String? = null
        // Starts as -1, with every bit meaning "use the default". Bit 1 stands for client_req_id,
        // the only parameter with a default.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // Null for params is rejected at once. Its absence is caught only when the object
                // is built.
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
        // Example: with client_req_id read, the mask is -1 and ~2 = -3 = 0xfffffffd, so the direct
        // branch runs. Without it, the mask stays -1 and the reflective branch runs.
        return if (mask0 == 0xfffffffd.toInt()) {
            // All parameters with defaults were set, invoke the constructor directly.
            Message_SetSpam(
                params = params ?: throw Util.missingProperty("params", "params", reader),
                client_req_id = clientReqId as String
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor.
            val localConstructor: Constructor<Message_SetSpam> = this.constructorRef ?:
                Message_SetSpam::class.java.getDeclaredConstructor(Message_SetSpam.Params::class.java,
                    String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                    // A race on first use only repeats the lookup; the volatile field publishes
                    // whichever constructor was stored last.
                    this.constructorRef = it
                }
            // The mask passed in makes the constructor ignore the null clientReqId and apply the
            // default id. The final null fills the marker slot.
            localConstructor.newInstance(
                params ?: throw Util.missingProperty("params", "params", reader),
                clientReqId,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: Message_SetSpam?) {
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
