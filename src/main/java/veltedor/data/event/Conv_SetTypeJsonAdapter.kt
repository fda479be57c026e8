/*
 * Serializes Conv_SetType to JSON and back through two field adapters taken from the supplied
 * Moshi. The read path fills local variables while scanning keys and tracks in mask0 whether
 * client_req_id appeared. After endObject it either calls the constructor directly or calls a
 * cached reflective one, so that the class's default for client_req_id applies. The write path
 * emits params and then client_req_id.
 */
package veltedor.data.event

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class Conv_SetTypeJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Conv_SetType>() {
    /**
     * selectName matches keys against these prepared names and returns their position or -1. The
     * order here therefore fixes the branch numbers in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("params",
            "client_req_id")

    private val paramsAdapter: JsonAdapter<Conv_SetType.Params> = moshi.adapter(Conv_SetType.Params::class.java, emptySet(), "params")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "client_req_id")

    @Volatile
    private var constructorRef: Constructor<Conv_SetType>? = null

    override fun fromJson(reader: JsonReader): Conv_SetType {
        var params: Conv_SetType.Params? = null
        var clientReqId: String? = null
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // params has no default, so its absence is only detected after the loop, where
                    // missingProperty is thrown on either branch.
                    params = paramsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("params",
                            "params", reader)
                }
                1 -> {
                    clientReqId = stringAdapter.fromJson(reader) ?:
                    throw Util.unexpectedNull("client_req_id", "client_req_id", reader)
                    // Clearing bit 1 turns -1 into 0xfffffffd, which is the value tested after the
                    // loop.
                    mask0 = mask0 and 0x00000002.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return if (mask0 == 0xfffffffd.toInt()) {
            Conv_SetType(
                params = params ?: throw Util.missingProperty("params", "params", reader),
                client_req_id = clientReqId as String
            )
        } else {
            // Because constructorRef is checked before the lookup, two threads may each look up
            // the constructor once; after that the stored one is reused.
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<Conv_SetType> = this.constructorRef ?:
            Conv_SetType::class.java.getDeclaredConstructor(Conv_SetType.Params::class.java,
                    String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            localConstructor.newInstance(
                params ?: throw Util.missingProperty("params", "params", reader),
                clientReqId,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: Conv_SetType?) {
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

    override fun toString(): String = "GeneratedJsonAdapter(Conv_SetType)"
}
