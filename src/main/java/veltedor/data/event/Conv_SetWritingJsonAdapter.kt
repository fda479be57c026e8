/*
 * Converts Conv_SetWriting requests to and from JSON objects keyed "params" and "client_req_id",
 * passing each value to an adapter taken from the supplied Moshi. Reading keeps the last value
 * seen for each known key, skips the rest and records in a mask whether client_req_id arrived.
 * That mask picks either the plain constructor or a cached default-argument constructor. Writing
 * always emits both keys.
 */
package veltedor.data.event

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class Conv_SetWritingJsonAdapter(moshi: Moshi) : JsonAdapter<Conv_SetWriting>() {
    /**
     * Index 0 is "params" and index 1 is "client_req_id", matching the when branches below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("params", "client_req_id")

    private val paramsAdapter: JsonAdapter<Conv_SetWriting.Params> = moshi.adapter<Conv_SetWriting.Params>(Conv_SetWriting.Params::class.java, emptySet(), "params")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java, emptySet(), "client_req_id")

    /**
     * Looked up lazily on the first read without client_req_id, then reused; volatile so other
     * threads see the stored reference.
     */
    @Volatile
    private var constructorRef: Constructor<Conv_SetWriting>? = null

    override fun fromJson(reader: JsonReader): Conv_SetWriting {
        var params: Conv_SetWriting.Params? = null
        var clientReqId: String? = null
        // Starts with every bit set, meaning each defaultable argument is still missing; clearing
        // bit 1 marks client_req_id as supplied.
        var mask_ = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // An unknown key is dropped together with its whole value, even a nested
                    // object or array.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A JSON null fails here at once; an absent key is caught only after the
                    // object ends.
                    params = paramsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("params", "params", reader)
                }
                1 -> {
                    clientReqId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("client_req_id",
                            "client_req_id", reader)
                    // $mask &= 0xfffffffd
                    mask_ = mask_.and(2.inv())
                }
            }
        }
        reader.endObject()
        // -1 & ~2 = -3, so this path is taken only when client_req_id was read and the cast below
        // holds.
        return if (mask_ == -3) {
            Conv_SetWriting(
                    params = params ?: throw Util.missingProperty("params", "params", reader),
                    client_req_id = clientReqId as String
            )
        } else {
            // client_req_id was absent: the synthetic constructor fills in its default value
            val localConstructor = constructorRef ?: Conv_SetWriting::class.java.getDeclaredConstructor(
                    Conv_SetWriting.Params::class.java,
                    String::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { constructorRef = it }
            // Passing mask_ lets the constructor insert the default where bit 1 is still set; null
            // fills the marker slot.
            localConstructor.newInstance(
                    params ?: throw Util.missingProperty("params", "params", reader),
                    clientReqId,
                    mask_,
                    null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: Conv_SetWriting?) {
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
     * 21 characters of "GeneratedJsonAdapter(", plus 15 for "Conv_SetWriting", plus ")" gives the
     * capacity of 37.
     */
    override fun toString(): String = buildString(37) {
        append("GeneratedJsonAdapter(").append("Conv_SetWriting").append(')')
    }
}
