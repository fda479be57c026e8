/*
 * Serializes Message_LoadNext as a JSON object with params and client_req_id and parses it back,
 * using Moshi adapters for both values. Parsing records in mask whether client_req_id arrived. If
 * it did, the primary constructor is called directly; otherwise a reflectively found defaults
 * constructor, cached in constructorRef, lets the class's own default generate the id.
 */
package veltedor.data.event

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class Message_LoadNextJsonAdapter(moshi: Moshi) : JsonAdapter<Message_LoadNext>() {
    private val options: JsonReader.Options = JsonReader.Options.of(
        "params",
        "client_req_id"
    )

    /**
     * Requested from Moshi once per adapter instance, so the same Params adapter serves every
     * parse and write.
     */
    private val paramsAdapter: JsonAdapter<Message_LoadNext.Params> = moshi.adapter(Message_LoadNext.Params::class.java, emptySet(), "params")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "client_req_id")

    @Volatile
    private var constructorRef: Constructor<Message_LoadNext>? = null

    override fun fromJson(reader: JsonReader): Message_LoadNext {
        var params: Message_LoadNext.Params? = null
        var clientReqId: String? = null
        // Starts with every bit set; clearing bit 1, worth 2, records that client_req_id, the
        // second constructor argument, was read.
        var mask: Int = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    params = paramsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("params",
                            "params", reader)
                }
                1 -> {
                    clientReqId = stringAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("client_req_id", "client_req_id", reader)
                    // Clear the bit of the defaulted client_req_id parameter
                    mask = mask and 0xfffffffd.toInt()
                }
            }
        }

        reader.endObject()
        // Example: a payload with both keys turns -1 into -3 and takes this branch; one lacking
        // client_req_id keeps -1 and falls through. Missing params throws either way.
        if (mask == 0xfffffffd.toInt()) {
            @Suppress("UNCHECKED_CAST")
            return Message_LoadNext(
                    params = params ?: throw Util.missingProperty("params", "params", reader),
                    client_req_id = clientReqId as String
            )
        }

        // Missing defaulted values are filled in by the synthetic defaults constructor
        val localConstructor: Constructor<Message_LoadNext> = constructorRef
                ?: Message_LoadNext::class.java.getDeclaredConstructor(
                Message_LoadNext.Params::class.java, String::class.java, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER)
                .also {
                    constructorRef = it
                }
        // The set bit tells the constructor to compute the default for client_req_id and ignore
        // the null passed for it; the trailing null fills the marker slot.
        return localConstructor.newInstance(
                params ?: throw Util.missingProperty("params", "params", reader),
                clientReqId,
                mask,
                null
        )
    }

    override fun toJson(writer: JsonWriter, value_: Message_LoadNext?) {
        // Null values throw here; callers that want null output wrap the adapter with nullSafe().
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

    override fun toString(): String = buildString(38) {
        append("GeneratedJsonAdapter(").append("Message_LoadNext").append(')')
    }
}
