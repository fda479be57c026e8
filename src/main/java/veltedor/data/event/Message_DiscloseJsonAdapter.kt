/*
 * Reads and writes Message_Disclose as a JSON object holding "params" and "client_req_id", passing
 * each value to an adapter obtained from Moshi. Parsing fills locals in any key order. It then
 * picks between the plain constructor and a reflective one that applies the class default when the
 * identifier is missing. Writing always emits both keys.
 */
package veltedor.data.event

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class Message_DiscloseJsonAdapter(moshi: Moshi) : JsonAdapter<Message_Disclose>() {

    private val options: JsonReader.Options =
        JsonReader.Options.of("params", "client_req_id")

    private val paramsAdapter: JsonAdapter<Message_Disclose.Params?> =
        moshi.adapter(Message_Disclose.Params::class.java, emptySet<Annotation>(), "params")

    private val stringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet<Annotation>(), "client_req_id")

    @Volatile
    private var constructorRef: Constructor<Message_Disclose>? = null

    override fun fromJson(reader: JsonReader): Message_Disclose {
        var params: Message_Disclose.Params? = null
        var clientReqId: String? = null
        // Bit 1 is cleared once client_req_id has been read; a set bit lets the constructor apply its default.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A literal null for params throws here, whereas a params key that never appears
                // throws only after endObject.
                0 -> params = paramsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("params", "params", reader)
                1 -> {
                    clientReqId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("client_req_id", "client_req_id", reader)
                    // -1 AND NOT 2 gives -3, and no other branch changes mask0.
                    mask0 = mask0 and 2.inv()
                }
                -1 -> {
                    // selectName leaves an unmatched name unconsumed, so the name and then its
                    // value are both skipped.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return if (mask0 == -3) {
            Message_Disclose(
                    params = params ?: throw Util.missingProperty("params", "params", reader),
                    client_req_id = clientReqId!!
            )
        } else {
            val localConstructor: Constructor<Message_Disclose> = constructorRef ?:
                    Message_Disclose::class.java.getDeclaredConstructor(
                            Message_Disclose.Params::class.java,
                            String::class.java,
                            Int::class.javaPrimitiveType,
                            Util.DEFAULT_CONSTRUCTOR_MARKER
                    ).also { constructorRef = it }
            // Passes null for the identifier with bit 1 still set in mask0, so
            // EventTypes.generateId() supplies it.
            localConstructor.newInstance(
                    params ?: throw Util.missingProperty("params", "params", reader),
                    clientReqId,
                    mask0,
                    null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: Message_Disclose?) {
        // A null value is rejected here; wrapping the adapter with nullSafe() lets nulls be
        // written as JSON null.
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
     * 38 is the exact length of the result: 21 + 16 + 1 characters.
     */
    override fun toString(): String = buildString(38) {
        append("GeneratedJsonAdapter(").append("Message_Disclose").append(')')
    }
}
