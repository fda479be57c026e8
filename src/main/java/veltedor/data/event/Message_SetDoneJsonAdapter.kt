/*
 * Converts Message_SetDone to and from a JSON object with the keys params and client_req_id,
 * handing each value to an adapter taken from the Moshi instance. fromJson accepts the keys in any
 * order and records in a bit mask whether client_req_id appeared. It then builds the object
 * through the primary constructor, or through a cached reflective constructor that applies the
 * default. toJson writes the same two keys, and urn is neither read nor written.
 */
package veltedor.data.event

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class Message_SetDoneJsonAdapter(moshi: Moshi) : JsonAdapter<Message_SetDone>() {
    /**
     * selectName returns 0 for params, 1 for client_req_id and -1 for any other key.
     */
    private val options = JsonReader.Options.of("params", "client_req_id")

    private val paramsAdapter: JsonAdapter<Message_SetDone.Params> =
        moshi.adapter(Message_SetDone.Params::class.java, emptySet(), "params")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "client_req_id")

    /**
     * This is looked up lazily the first time a read lacks client_req_id. Volatile lets other
     * threads see the cached value, and a race only repeats the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<Message_SetDone>? = null

    override fun fromJson(reader: JsonReader): Message_SetDone {
        var params: Message_SetDone.Params? = null
        var clientReqId: String? = null
        // Every bit starts set, which means "use the default". Bit 1 (value 2) belongs to
        // client_req_id. params has no default, so bit 0 is never cleared.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    params =
                            this.paramsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("params",
                                    "params", reader)
                }
                1 -> {
                    clientReqId =
                            this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("client_req_id",
                                    "client_req_id", reader)
                    // Clearing bit 1 turns -1 into -3. A duplicate key overwrites clientReqId but
                    // leaves the mask at -3.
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
            return Message_SetDone(
                    params = params,
                    client_req_id = clientReqId as String
            )
        }
        // The synthetic constructor fills in defaults for parameters whose mask bit is still set
        var ctor = this.constructorRef
        if (ctor == null) {
            ctor = Message_SetDone::class.java.getDeclaredConstructor(
                    Message_SetDone.Params::class.java, String::class.java, Integer.TYPE,
                    Util.DEFAULT_CONSTRUCTOR_MARKER)
            this.constructorRef = ctor
        }
        // For input holding only params, mask stays -1 and clientReqId is null, so client_req_id
        // takes its declared default. The trailing null fills the marker parameter.
        val result = ctor.newInstance(
                params ?: throw Util.missingProperty("params", "params", reader),
                clientReqId, mask, null)
        return result
    }

    override fun toJson(writer: JsonWriter, value_: Message_SetDone?) {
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
        // A capacity of 37 is the exact length: 21 for the prefix, 15 for the class name and 1 for
        // the closing bracket.
        val sb = StringBuilder(37)
        sb.append("GeneratedJsonAdapter(").append("Message_SetDone").append(')')
        return sb.toString()
    }
}
