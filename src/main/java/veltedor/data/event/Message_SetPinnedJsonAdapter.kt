/*
 * Maps Message_SetPinned to and from JSON with the keys params and client_req_id. The nested
 * from_message_nr travels inside params through the delegate adapter. Reading fills a mask whose
 * bit 1 stays set while client_req_id is missing. The mask chooses between the primary constructor
 * and a cached reflective one that supplies the default id. Writing emits params then
 * client_req_id, throwing on a null value instead of writing JSON null.
 */
package veltedor.data.event

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class Message_SetPinnedJsonAdapter(moshi: Moshi) :
        JsonAdapter<Message_SetPinned>() {
    private val options = JsonReader.Options.of("params",
            "client_req_id")

    private val paramsAdapter: JsonAdapter<Message_SetPinned.Params> =
            moshi.adapter(Message_SetPinned.Params::class.java, emptySet(), "params")

    private val stringAdapter: JsonAdapter<String> =
            moshi.adapter(String::class.java, emptySet(), "client_req_id")

    @Volatile
    private var constructorRef: Constructor<Message_SetPinned>? = null

    override fun fromJson(reader: JsonReader): Message_SetPinned {
        var params: Message_SetPinned.Params? = null
        var clientReqId: String? = null
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // A repeated key is read again and the last value wins. Unknown keys, urn among them,
            // are skipped together with their values.
            when (reader.selectName(this.options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    params = this.paramsAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("params", "params", reader)
                }
                1 -> {
                    // The id must be a JSON string. An explicit null throws instead of falling
                    // back to the default.
                    clientReqId = this.stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("client_req_id", "client_req_id", reader)
                    mask = mask and 2.inv()
                }
            }
        }
        reader.endObject()
        // All defaulted parameters were present, so the primary constructor can be used
        if (mask == -3) {
            if (params == null) {
                throw Util.missingProperty("params", "params", reader)
            }
            return Message_SetPinned(params,clientReqId as String)
        }
        // The synthetic constructor fills in defaults for parameters whose mask bit is still set
        var ctor: Constructor<Message_SetPinned>? = this.constructorRef
        if (ctor == null) {
            ctor = Message_SetPinned::class.java.getDeclaredConstructor(Message_SetPinned
                .Params::class.java, String::class.java, Integer.TYPE, Util.DEFAULT_CONSTRUCTOR_MARKER)
            this.constructorRef = ctor
        }
        // params has no default, so its absence throws here as well.
        val result = ctor.newInstance(params ?: throw Util.missingProperty("params", "params", reader),
                clientReqId, mask, null)
        return result
    }

    override fun toJson(writer: JsonWriter, value_: Message_SetPinned?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("params")
        this.paramsAdapter.toJson(writer, value_.params)
        writer.name("client_req_id")
        this.stringAdapter.toJson(writer, value_.client_req_id)
        writer.endObject()
    }

    override fun toString(): String {
        // 39 is the exact length: 21 + 17 + 1.
        val sb = StringBuilder(39)
        sb.append("GeneratedJsonAdapter(").append("Message_SetPinned")
                .append(')')
        return sb.toString()
    }
}
