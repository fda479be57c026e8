/*
 * Reads and writes Message_SetEditing as a JSON object with params and client_req_id, using one
 * delegate adapter per value. fromJson skips unknown keys, fails on a null value and tracks in a
 * mask whether client_req_id was supplied. With the id present it calls the primary constructor.
 * Without it, a reflective constructor, found once and cached in constructorRef, generates the
 * default.
 */
package veltedor.data.event

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class Message_SetEditingJsonAdapter(moshi: Moshi) :
        JsonAdapter<Message_SetEditing>() {
    private val options = JsonReader.Options.of("params",
            "client_req_id")

    private val paramsAdapter: JsonAdapter<Message_SetEditing.Params> =
            moshi.adapter(Message_SetEditing.Params::class.java, emptySet(), "params")

    private val stringAdapter: JsonAdapter<String> =
            moshi.adapter(String::class.java, emptySet(), "client_req_id")

    @Volatile
    private var constructorRef: Constructor<Message_SetEditing>? = null

    override fun fromJson(reader: JsonReader): Message_SetEditing {
        var params: Message_SetEditing.Params? = null
        var clientReqId: String? = null
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // Any key other than the two options, urn included, has its value skipped, so the
            // object keeps the urn from its own initializer.
            when (reader.selectName(this.options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A JSON null throws here, so the missing-property check after the loop fires
                    // only when the key is absent.
                    params = this.paramsAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("params", "params", reader)
                }
                1 -> {
                    clientReqId = this.stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("client_req_id", "client_req_id", reader)
                    // Clearing bit 1 gives -1 and ~2 = -3, which is the value tested after the
                    // loop.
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
            return Message_SetEditing(params,clientReqId as String)
        }
        // The synthetic constructor fills in defaults for parameters whose mask bit is still set
        var ctor: Constructor<Message_SetEditing>? = this.constructorRef
        if (ctor == null) {
            ctor = Message_SetEditing::class.java.getDeclaredConstructor(Message_SetEditing
                .Params::class.java,
                    String::class.java, Integer.TYPE, Util.DEFAULT_CONSTRUCTOR_MARKER)
            this.constructorRef = ctor
        }
        // The constructor receives params, the possibly null id, the mask and a null marker. A set
        // bit 1 makes the constructor ignore the null id.
        val result = ctor.newInstance(params ?: throw Util.missingProperty("params", "params", reader),
                clientReqId, mask, null)
        return result
    }

    override fun toJson(writer: JsonWriter, value_: Message_SetEditing?) {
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
        // 40 is 21 characters of prefix, 18 of class name and 1 closing bracket.
        val sb = StringBuilder(40)
        sb.append("GeneratedJsonAdapter(").append("Message_SetEditing")
                .append(')')
        return sb.toString()
    }
}
