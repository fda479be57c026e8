/*
 * Reads and writes Label_SyncConversations as a JSON object holding "params" and "client_req_id",
 * with each value delegated to a Moshi-supplied adapter. fromJson scans keys in any order,
 * skipping unknown ones, and clears a mask bit once client_req_id arrives. If the id was never
 * read, it calls the class's reflected default-argument constructor so EventTypes.generateId()
 * supplies one; toJson always writes both keys.
 */
package veltedor.data.event

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class Label_SyncConversationsJsonAdapter(moshi: Moshi) : JsonAdapter<Label_SyncConversations>() {
    private val options: JsonReader.Options = JsonReader.Options.of("params", "client_req_id")

    private val paramsAdapter: JsonAdapter<Label_SyncConversations.Params> =
            moshi.adapter(Label_SyncConversations.Params::class.java, emptySet(), "params")

    private val stringAdapter: JsonAdapter<String> =
            moshi.adapter(String::class.java, emptySet(), "client_req_id")

    @Volatile
    private var constructorRef: Constructor<Label_SyncConversations>? = null

    override fun fromJson(reader: JsonReader): Label_SyncConversations {
        var params: Label_SyncConversations.Params? = null
        var clientReqId: String? = null
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    params = paramsAdapter.fromJson(reader)
                    if (params == null) {
                        // An explicit JSON null fails here, while an absent params key fails after
                        // the loop with missingProperty.
                        throw Util.unexpectedNull("params", "params", reader)
                    }
                }
                1 -> {
                    clientReqId = stringAdapter.fromJson(reader)
                    if (clientReqId == null) {
                        throw Util.unexpectedNull("client_req_id", "client_req_id", reader)
                    }
                    // Clears bit 1: -1 and 0xfffffffd.toInt() (-3) leaves -3, the value checked
                    // after the loop.
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // All optional properties were present, so the primary constructor can be used directly.
        if (mask0 == -3) {
            if (params == null) {
                throw Util.missingProperty("params", "params", reader)
            }
            return Label_SyncConversations(params, clientReqId as String)
        }
        val localConstructor: Constructor<Label_SyncConversations>? = this.constructorRef
        // Only reached when client_req_id was absent, so mask0 is still -1.
        return if (localConstructor == null) {
            val constructor = Label_SyncConversations::class.java.getDeclaredConstructor(
                    Label_SyncConversations.Params::class.java,
                    String::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
            )
            this.constructorRef = constructor
            // Passing mask -1 with bit 1 set makes the constructor replace the null clientReqId
            // with EventTypes.generateId(); the final null fills the marker parameter.
            constructor.newInstance(params ?: throw Util.missingProperty("params", "params", reader), clientReqId, mask0, null)
        } else {
            localConstructor.newInstance(params ?: throw Util.missingProperty("params", "params", reader), clientReqId, mask0, null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: Label_SyncConversations?) {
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

    override fun toString(): String {
        // 45 matches the result exactly: 21 for "GeneratedJsonAdapter(", 23 for the type name and
        // 1 for ')'.
        return buildString(45) {
            append("GeneratedJsonAdapter(").append("Label_SyncConversations").append(')')
        }
    }
}
