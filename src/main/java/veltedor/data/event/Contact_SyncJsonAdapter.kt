/*
 * Converts Contact_Sync to and from a JSON object holding params and client_req_id, using adapters
 * obtained once from Moshi. Parsing collects both fields, ignores unknown keys, and then picks a
 * constructor. The primary one is used when the id was present. A cached reflective
 * default-argument constructor is used otherwise, so the class default fills the id.
 */
package veltedor.data.event

import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class Contact_SyncJsonAdapter(moshi: Moshi) : JsonAdapter<Contact_Sync>() {
    /**
     * The position in this list is what selectName returns, so the when branches use 0 for params
     * and 1 for client_req_id.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("params", "client_req_id")

    private val paramsAdapter: JsonAdapter<Contact_Sync.Params> =
        moshi.adapter(Contact_Sync.Params::class.java, emptySet(), "params")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "client_req_id")

    @Volatile
    private var constructorRef: Constructor<Contact_Sync>? = null

    override fun fromJson(reader: JsonReader): Contact_Sync {
        var result = -1
        reader.beginObject()
        var params: Contact_Sync.Params? = null
        var clientReqId: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    // Any key not in the options is discarded together with its value, so extra
                    // input fields never cause a failure.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit JSON null throws rather than being stored; if the key repeats,
                    // the later value replaces the earlier one.
                    params = this.paramsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("params", "params", reader)
                }
                1 -> {
                    clientReqId = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("client_req_id",
                        "client_req_id", reader)
                    // client_req_id was read, so its default value is not needed
                    result = result and -3
                }
            }
        }
        reader.endObject()
        if (result == -3) {
            return Contact_Sync(params = params ?: throw Util.missingProperty("params", "params", reader),
                client_req_id = clientReqId as String)
        }
        val constructor = this.constructorRef ?: Contact_Sync::class.java.getDeclaredConstructor(
            Contact_Sync.Params::class.java, String::class.java, Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
        // Reached only when client_req_id was absent, so clientReqId is null here and the mask
        // tells the constructor to compute the default.
        return constructor.newInstance(params ?: throw Util.missingProperty("params",
            "params", reader), clientReqId, result, null)
    }

    override fun toJson(writer: JsonWriter, value: Contact_Sync?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("params")
        this.paramsAdapter.toJson(writer, value.params)
        writer.name("client_req_id")
        this.stringAdapter.toJson(writer, value.client_req_id)
        writer.endObject()
    }

    override fun toString(): String {
        // Capacity 34 is exactly 21 prefix characters plus 12 for the name plus 1 for the closing
        // parenthesis.
        val sb = StringBuilder(34)
        sb.append("GeneratedJsonAdapter(").append("Contact_Sync").append(')')
        return sb.toString()
    }
}
