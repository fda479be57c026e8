/*
 * Serializes Conv_SyncForward as a JSON object holding params and client_req_id, delegating the
 * nested params to an adapter from Moshi. During fromJson, a bitmask notes whether client_req_id
 * appeared. If it did, the object is built with its normal constructor. If not, a reflective
 * default-argument constructor, cached after first use, generates the id through
 * EventTypes.generateId(). toJson always writes both keys in the same order.
 */
package veltedor.data.event

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class Conv_SyncForwardJsonAdapter(moshi: Moshi) : JsonAdapter<Conv_SyncForward>() {
    /**
     * The index of each name is what selectName reports, so reordering would send values into the
     * wrong branch.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("params", "client_req_id")

    private val paramsAdapter: JsonAdapter<Conv_SyncForward.Params> =
            moshi.adapter(Conv_SyncForward.Params::class.java, emptySet(), "params")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "client_req_id")

    override fun fromJson(reader: JsonReader): Conv_SyncForward? {
        reader.beginObject()
        var params: Conv_SyncForward.Params? = null
        var clientReqId: String? = null
        // Bitmask for the synthetic constructor: a set bit means take the default, and bit 1 is
        // client_req_id.
        var __requiredMarker_0: Int = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // params
                    params = paramsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("params",
                            "params", reader)
                }
                1 -> {
                    // clientReqId
                    clientReqId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("client_req_id",
                        "client_req_id", reader)
                    // After this, the marker is -3, the only value that selects the direct
                    // constructor.
                    __requiredMarker_0 = __requiredMarker_0 and 0xfffffffd.toInt()
                }
                -1 -> {
                    // Unrecognised fields are consumed and ignored so parsing can continue;
                    // duplicates of known fields overwrite.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: if client_req_id is absent, the marker remains -1 and the else branch lets the
        // constructor generate an id; params is required in both branches.
        if (__requiredMarker_0 == 0xfffffffd.toInt()) {
            return Conv_SyncForward(
                params = params ?: throw Util.missingProperty("params", "params", reader),
                client_req_id = clientReqId as String
            )
        } else {
            // Defaults are filled in by the synthetic constructor, driven by the marker bits
            val localConstructor: Constructor<Conv_SyncForward> = this.constructorRef
                    ?: Conv_SyncForward::class.java.getDeclaredConstructor(
                            Conv_SyncForward.Params::class.java, String::class.java,
                            Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                            .also { this.constructorRef = it }
            // Arguments follow the declared signature: params, id, marker, then null for the
            // marker-type slot.
            return localConstructor.newInstance(
                    params ?: throw Util.missingProperty("params", "params", reader),
                    clientReqId,
                    __requiredMarker_0, null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: Conv_SyncForward?) {
        if (value_ == null) {
            // Writing null is refused here instead of producing a JSON null.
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
     * Filled on the first default-path call and reused afterwards; volatile publishes it to other
     * threads, and simultaneous first calls just repeat the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<Conv_SyncForward>? = null

    override fun toString(): String {
        // 38 matches the output length exactly: a 21-character prefix, a 16-character name and one
        // parenthesis.
        val sb = 38
        return StringBuilder(sb).run {
            append("GeneratedJsonAdapter(").append("Conv_SyncForward").append(')')
            toString()
        }
    }
}
