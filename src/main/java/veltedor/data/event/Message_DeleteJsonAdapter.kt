/*
 * Reads and writes Message_Delete as a JSON object holding params and client_req_id, delegating
 * the nested Params to its own Moshi adapter. Parsing accepts the two keys in any order, ignores
 * other names, and throws on an explicit null or a missing params. Whether client_req_id was
 * present decides the construction path: present values go straight to the constructor, while an
 * absent id goes through the default-argument constructor so the class supplies it.
 */
package veltedor.data.event

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class Message_DeleteJsonAdapter(
        moshi: Moshi
) : JsonAdapter<Message_Delete>() {
    /**
     * Index 0 is params and index 1 is client_req_id; names matching neither come back as -1 and
     * are skipped below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("params",
            "client_req_id")

    private val paramsAdapter: JsonAdapter<Message_Delete.Params> =
            moshi.adapter(Message_Delete.Params::class.java, emptySet(), "params")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "client_req_id")

    /**
     * Holds the reflected default-argument constructor once it is looked up, so the lookup happens
     * at most once per adapter in the usual case.
     */
    @Volatile
    private var constructorRef: Constructor<Message_Delete>? = null

    override fun toString(): String = buildString(36) {
        append("GeneratedJsonAdapter(").append("Message_Delete").append(')')
    }

    override fun fromJson(reader: JsonReader): Message_Delete {
        var paramsInternal: Message_Delete.Params? = null
        var clientReqIdInternal: String? = null
        // One bit per defaulted parameter; only bit 1, for client_req_id, is ever cleared in this
        // loop.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> paramsInternal =
                        paramsAdapter ?.fromJson(reader) ?:
                        throw Util.unexpectedNull("params", "params", reader)
                1 -> {
                    clientReqIdInternal =
                            stringAdapter ?.fromJson(reader) ?:
                            throw Util.unexpectedNull("client_req_id", "client_req_id",
                            reader)
                    // A cleared bit means the value was present, so no default is needed
                    mask0 = mask0 and (1 shl 1).inv()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Equals -3 exactly when bit 1 was cleared, that is when the JSON carried client_req_id.
        return if (mask0 == -3) {
            Message_Delete(
                params = paramsInternal ?: throw Util.missingProperty("params", "params",
                        reader),
                client_req_id = clientReqIdInternal as String
            )
        } else {
            val localConstructor = constructorRef ?:
                    Message_Delete::class.java.getDeclaredConstructor(
                            Message_Delete.Params::class.java, String::class.java,
                            Int::class.java, Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }
            // The Int argument is the mask: with bit 1 still set, the default id replaces the null
            // clientReqIdInternal.
            localConstructor.newInstance(
                    paramsInternal ?: throw Util.missingProperty("params", "params",
                            reader),
                    clientReqIdInternal, mask0, null)
        }
    }

    /**
     * Writes params before client_req_id regardless of the order in which they were read.
     */
    override fun toJson(writer: JsonWriter, value_: Message_Delete?) {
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
