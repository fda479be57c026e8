/*
 * Serializes Conv_ConvEnableAutojoin as a JSON object with params and client_req_id, using Moshi
 * adapters for each value. Parsing collects both fields and notes in a mask whether client_req_id
 * was given. When it was given, the ordinary constructor runs directly. Otherwise a defaults
 * constructor is looked up once by reflection, cached, and supplies a generated id. Writing always
 * includes both fields.
 */
package veltedor.data.event

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class Conv_ConvEnableAutojoinJsonAdapter(moshi: Moshi) : JsonAdapter<Conv_ConvEnableAutojoin>() {
    /**
     * The order of names fixes the indexes: 0 for params and 1 for client_req_id, with -1 for
     * anything else.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("params", "client_req_id")

    private val paramsAdapter: JsonAdapter<veltedor.data.event.Conv_ConvEnableAutojoin.Params> =
            moshi.adapter(veltedor.data.event.Conv_ConvEnableAutojoin.Params::class.java, emptySet(), "params")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "client_req_id")

    @Volatile
    private var constructorRef: Constructor<Conv_ConvEnableAutojoin>? = null

    public override fun fromJson(reader: JsonReader): Conv_ConvEnableAutojoin {
        var params0: veltedor.data.event.Conv_ConvEnableAutojoin.Params? = null
        var clientReqId0: String? = null
        // All bits start set, and reading client_req_id clears bit 1 (value 2), which turns -1
        // into -3.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // Null params is refused on sight, and absence is detected after the object is
                    // closed.
                    params0 = paramsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("params",
                            "params", reader)
                }
                1 -> {
                    clientReqId0 = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("client_req_id",
                            "client_req_id", reader)
                    // client_req_id has a default value
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
            }
        }
        reader.endObject()
        // -3 is reached only through the client_req_id branch, so clientReqId0 is non-null and
        // needs no default.
        return if (mask0 == 0xfffffffd.toInt()) {
            // All parameters with defaults are provided, invoke the constructor
            // directly.
            Conv_ConvEnableAutojoin(
                    params0 ?: throw Util.missingProperty("params", "params", reader),
                    clientReqId0 as String
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor.
            @Suppress("UNCHECKED_CAST", "PLATFORM_CLASS_MAPPED_TO_KOTLIN")
            val localConstructor: Constructor<Conv_ConvEnableAutojoin> = this.constructorRef ?:
            Conv_ConvEnableAutojoin::class.java.getDeclaredConstructor(
                    veltedor.data.event.Conv_ConvEnableAutojoin.Params::class.java, String::class.java,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                // The constructor is stored for reuse, and concurrent first calls may each perform
                // the lookup before one of them writes this field.
                this.constructorRef = it
            }
            // mask0 keeps bit 1 set here, so the defaults constructor computes client_req_id
            // itself. The trailing null fills the marker argument.
            localConstructor.newInstance(
                    params0 ?: throw Util.missingProperty("params", "params", reader),
                    clientReqId0,
                    mask0,
                    null
            )
        }
    }

    public override fun toJson(writer: JsonWriter, autojoin: Conv_ConvEnableAutojoin?) {
        // Null input is refused instead of producing JSON null.
        if (autojoin == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("params")
        paramsAdapter.toJson(writer, autojoin.params)
        writer.name("client_req_id")
        stringAdapter.toJson(writer, autojoin.client_req_id)
        writer.endObject()
    }

    public override fun toString(): String =
            buildString(45) {
                append("GeneratedJsonAdapter(").append("Conv_ConvEnableAutojoin").append(')')
            }
}
