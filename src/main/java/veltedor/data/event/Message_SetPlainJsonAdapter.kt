/*
 * Converts a Message_SetPlain to and from a JSON object with the keys "params" and
 * "client_req_id". Each value is handled by an adapter taken from the Moshi instance once, when
 * this adapter is built. fromJson reads both fields in one pass and uses mask0 to record whether
 * client_req_id appeared. It then builds the object either through the plain constructor or
 * through Kotlin's defaults constructor, which it looks up once by reflection and caches in
 * constructorRef. toJson always writes both fields, so its output parses back along the
 * direct-constructor path.
 */
package veltedor.data.event

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class Message_SetPlainJsonAdapter(moshi: Moshi) : JsonAdapter<Message_SetPlain>() {
    /**
     * selectName returns 0 for "params", 1 for "client_req_id" and -1 for any other key; the when
     * branches in fromJson depend on this order.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("params", "client_req_id")

    private val paramsAdapter: JsonAdapter<Message_SetPlain.Params> =
        moshi.adapter(Message_SetPlain.Params::class.java,
            emptySet(), "params")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "client_req_id")

    @Volatile
    private var constructorRef: Constructor<Message_SetPlain>? = null

    /**
     * The capacity 38 is the exact length of "GeneratedJsonAdapter(Message_SetPlain)", so the
     * builder never grows.
     */
    override fun toString(): String = buildString(38) {
        append("GeneratedJsonAdapter(").append("Message_SetPlain").append(')')
    }

    override fun fromJson(reader: JsonReader): Message_SetPlain {
        var params: Message_SetPlain.Params? = null
        var clientReqId: String? = null
        // All bits start set, meaning every defaultable argument is missing. Only bit 1, the
        // client_req_id slot, is ever cleared, because params has no default.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null throws here. If a key appears twice, the last value wins.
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
        // 0xfffffffd is -3, which is -1 with bit 1 cleared. A body containing client_req_id gives
        // -1 and 2.inv() = -3 and takes the direct path. {"params":{…}} leaves -1 and falls
        // through to the defaults constructor.
        return if (mask0 == 0xfffffffd.toInt()) {
            // All parameters with defaults were set, invoke the constructor directly.
            Message_SetPlain(
                params = params ?: throw Util.missingProperty("params", "params", reader),
                client_req_id = clientReqId as String
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor.
            val localConstructor: Constructor<Message_SetPlain> = this.constructorRef ?:
                Message_SetPlain::class.java.getDeclaredConstructor(Message_SetPlain.Params::class.java,
                    String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                    // Concurrent first calls may each look the constructor up; the last write is
                    // kept, and @Volatile makes it visible to other threads.
                    this.constructorRef = it
                }
            // clientReqId is null here, but mask bit 1 is set, so the constructor's own default
            // for client_req_id is used. The trailing null fills the marker parameter. A missing
            // params still throws.
            localConstructor.newInstance(
                params ?: throw Util.missingProperty("params", "params", reader),
                clientReqId,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: Message_SetPlain?) {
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
