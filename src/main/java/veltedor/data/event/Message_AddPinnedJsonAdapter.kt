/*
 * Serializes Message_AddPinned to a JSON object of "params" and "client_req_id" and parses it
 * back, delegating each value to an adapter from the Moshi instance. Parsing tolerates any key
 * order and unknown keys, and a mask records whether client_req_id appeared. Without it, a cached
 * reflective constructor is invoked with that mask so the class generates the id itself.
 */
package veltedor.data.event

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class Message_AddPinnedJsonAdapter(moshi: Moshi) : JsonAdapter<Message_AddPinned>() {
    private val options: JsonReader.Options = JsonReader.Options.of("params", "client_req_id")

    private val paramsAdapter: JsonAdapter<Message_AddPinned.Params> =
            moshi.adapter(Message_AddPinned.Params::class.java, emptySet(), "params")

    private val stringAdapter: JsonAdapter<String> =
            moshi.adapter(String::class.java, emptySet(), "client_req_id")

    @Volatile
    private var constructorRef: Constructor<Message_AddPinned>? = null

    override fun fromJson(reader: JsonReader): Message_AddPinned {
        var params: Message_AddPinned.Params? = null
        var clientReqId: String? = null
        // Starts at -1 with all bits set; only bit 1, the client_req_id slot, is ever cleared.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    params = paramsAdapter.fromJson(reader)
                    if (params == null) {
                        throw Util.unexpectedNull("params", "params", reader)
                    }
                }
                1 -> {
                    clientReqId = stringAdapter.fromJson(reader)
                    if (clientReqId == null) {
                        throw Util.unexpectedNull("client_req_id", "client_req_id", reader)
                    }
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Discards the value of an unrecognized key, nested objects included, so
                    // parsing continues at the next name.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // All optional properties were present, so the primary constructor can be used directly.
        if (mask0 == -3) {
            if (params == null) {
                throw Util.missingProperty("params", "params", reader)
            }
            // Both values are known here: mask0 is -3 only after a non-null id was read, and
            // params was checked just above.
            return Message_AddPinned(params, clientReqId as String)
        }
        val localConstructor: Constructor<Message_AddPinned>? = this.constructorRef
        return if (localConstructor == null) {
            val constructor = Message_AddPinned::class.java.getDeclaredConstructor(
                    Message_AddPinned.Params::class.java,
                    String::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
            )
            this.constructorRef = constructor
            // With mask -1, bit 1 tells the constructor to ignore the null clientReqId and call
            // EventTypes.generateId().
            constructor.newInstance(params ?: throw Util.missingProperty("params", "params", reader), clientReqId, mask0, null)
        } else {
            localConstructor.newInstance(params ?: throw Util.missingProperty("params", "params", reader), clientReqId, mask0, null)
        }
    }

    /**
     * Keys are written in a fixed order, params then client_req_id, whatever order they were read
     * in.
     */
    override fun toJson(writer: JsonWriter, value_: Message_AddPinned?) {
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

    override fun toString(): String {
        // 39 is the exact length: 21 for "GeneratedJsonAdapter(", 17 for "Message_AddPinned" and 1
        // for ')'.
        return buildString(39) {
            append("GeneratedJsonAdapter(").append("Message_AddPinned").append(')')
        }
    }
}
