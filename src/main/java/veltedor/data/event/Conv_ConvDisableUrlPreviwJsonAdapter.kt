/*
 * Reads and writes Conv_ConvDisableUrlPreviw as a JSON object with params and client_req_id,
 * delegating both values to Moshi adapters. While reading, a bit mask tracks whether client_req_id
 * was supplied. That mask decides between the plain constructor and a reflectively located
 * defaults constructor, which stays cached for later calls. Writing emits both keys every time, so
 * round-tripped JSON never needs the default.
 */
package veltedor.data.event

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class Conv_ConvDisableUrlPreviwJsonAdapter(moshi: Moshi) : JsonAdapter<Conv_ConvDisableUrlPreviw>() {
    /**
     * Index 0 is params and index 1 is client_req_id, and any key not listed here yields -1 and is
     * skipped with its value.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("params", "client_req_id")

    private val paramsAdapter: JsonAdapter<veltedor.data.event.Conv_ConvDisableUrlPreviw.Params> =
            moshi.adapter(veltedor.data.event.Conv_ConvDisableUrlPreviw.Params::class.java, emptySet(), "params")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "client_req_id")

    @Volatile
    private var constructorRef: Constructor<Conv_ConvDisableUrlPreviw>? = null

    public override fun fromJson(reader: JsonReader): Conv_ConvDisableUrlPreviw {
        var params0: veltedor.data.event.Conv_ConvDisableUrlPreviw.Params? = null
        var clientReqId0: String? = null
        // -1 means every bit is set. Only bit 1, for client_req_id, is ever cleared, because
        // params has no default.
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
                    // A null params value throws immediately, and if the key never appears, the
                    // missingProperty check after the loop throws instead.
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
        // The mask equals -3 only after client_req_id was read, e.g.
        // {"params":{...},"client_req_id":"a"}, so both values are present for the direct call.
        return if (mask0 == 0xfffffffd.toInt()) {
            // All parameters with defaults are provided, invoke the constructor
            // directly.
            Conv_ConvDisableUrlPreviw(
                    params0 ?: throw Util.missingProperty("params", "params", reader),
                    clientReqId0 as String
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor.
            @Suppress("UNCHECKED_CAST", "PLATFORM_CLASS_MAPPED_TO_KOTLIN")
            val localConstructor: Constructor<Conv_ConvDisableUrlPreviw> = this.constructorRef ?:
            Conv_ConvDisableUrlPreviw::class.java.getDeclaredConstructor(
                    veltedor.data.event.Conv_ConvDisableUrlPreviw.Params::class.java, String::class.java,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                // The constructor is cached so reflection runs once per adapter instance in the
                // usual case.
                this.constructorRef = it
            }
            // With bit 1 still set, the defaults constructor ignores the null clientReqId0 and
            // generates an id. The final null fills the marker parameter.
            localConstructor.newInstance(
                    params0 ?: throw Util.missingProperty("params", "params", reader),
                    clientReqId0,
                    mask0,
                    null
            )
        }
    }

    public override fun toJson(writer: JsonWriter, previw: Conv_ConvDisableUrlPreviw?) {
        // The value must be non-null; nullable use goes through nullSafe().
        if (previw == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("params")
        paramsAdapter.toJson(writer, previw.params)
        writer.name("client_req_id")
        stringAdapter.toJson(writer, previw.client_req_id)
        writer.endObject()
    }

    public override fun toString(): String =
            buildString(47) {
                append("GeneratedJsonAdapter(").append("Conv_ConvDisableUrlPreviw").append(')')
            }
}
