/*
 * Converts Conv_ConvDisableDisclose to and from a JSON object with the keys params and
 * client_req_id, handing each value to an adapter obtained from the Moshi instance. fromJson reads
 * the object's keys and records in a bit mask whether client_req_id appeared. It then calls either
 * the two-argument constructor or the defaults constructor, which it finds by reflection and
 * caches in a volatile field. toJson always writes both keys, so its output read back takes the
 * direct constructor path.
 */
package veltedor.data.event

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

// veltedor.data.event.Conv_ConvDisableDisclose
class Conv_ConvDisableDiscloseJsonAdapter(moshi: Moshi) : JsonAdapter<Conv_ConvDisableDisclose>() {
    /**
     * selectName returns 0 for params, 1 for client_req_id and -1 for any other key, and these
     * indexes are the branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("params", "client_req_id")

    private val paramsAdapter: JsonAdapter<veltedor.data.event.Conv_ConvDisableDisclose.Params> =
            moshi.adapter(veltedor.data.event.Conv_ConvDisableDisclose.Params::class.java, emptySet(), "params")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "client_req_id")

    @Volatile
    private var constructorRef: Constructor<Conv_ConvDisableDisclose>? = null

    public override fun fromJson(reader: JsonReader): Conv_ConvDisableDisclose {
        var params0: veltedor.data.event.Conv_ConvDisableDisclose.Params? = null
        var clientReqId0: String? = null
        // Starts with every bit set, and clearing bit 1 (value 2) records that client_req_id was
        // read. A repeated key simply overwrites the earlier value.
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
                    // An explicit JSON null for params throws here, while a params key that is
                    // absent altogether is only caught after the loop.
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
        // 0xfffffffd is -1 with only bit 1 cleared, so this holds exactly when the client_req_id
        // branch ran, which also guarantees the cast below sees a non-null string.
        return if (mask0 == 0xfffffffd.toInt()) {
            // All parameters with defaults are provided, invoke the constructor
            // directly.
            Conv_ConvDisableDisclose(
                    params0 ?: throw Util.missingProperty("params", "params", reader),
                    clientReqId0 as String
                    )
        } else {
            // Reflectively invoke the synthetic defaults constructor.
            @Suppress("UNCHECKED_CAST", "PLATFORM_CLASS_MAPPED_TO_KOTLIN")
            val localConstructor: Constructor<Conv_ConvDisableDisclose> = this.constructorRef ?:
                    Conv_ConvDisableDisclose::class.java.getDeclaredConstructor(
                    veltedor.data.event.Conv_ConvDisableDisclose.Params::class.java, String::class.java,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                // Later calls reuse this stored constructor instead of repeating the lookup,
                // though concurrent first calls may each perform it before one write lands.
                this.constructorRef = it
            }
            // Bit 1 is still set here: for example {"params":{...}} alone leaves mask0 at -1,
            // which tells the defaults constructor to fill client_req_id from
            // EventTypes.generateId(). The trailing null fills the marker parameter.
            localConstructor.newInstance(
                    params0 ?: throw Util.missingProperty("params", "params", reader),
                    clientReqId0,
                    mask0,
                    null
                    )
        }
    }

    public override fun toJson(writer: JsonWriter, disclose: Conv_ConvDisableDisclose?) {
        // Null is rejected rather than written as JSON null.
        if (disclose == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("params")
        paramsAdapter.toJson(writer, disclose.params)
        writer.name("client_req_id")
        stringAdapter.toJson(writer, disclose.client_req_id)
        writer.endObject()
    }

    public override fun toString(): String =
            buildString(46) {
                append("GeneratedJsonAdapter(").append("Conv_ConvDisableDisclose").append(')')
            }
}
