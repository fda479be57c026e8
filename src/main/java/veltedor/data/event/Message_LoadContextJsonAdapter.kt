/*
 * Converts Message_LoadContext to and from a JSON object holding params and client_req_id, and
 * delegates both values to adapters from Moshi. fromJson detects a missing client_req_id through a
 * bit mask. In that case it falls back to Kotlin's defaults constructor, found by reflection once
 * and cached, so the default from Message_LoadContext, EventTypes.generateId(), supplies the
 * value.
 */
package veltedor.data.event

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class Message_LoadContextJsonAdapter(moshi: Moshi) : JsonAdapter<Message_LoadContext>() {
    private val options: JsonReader.Options = JsonReader.Options.of(
        "params",
        "client_req_id"
    )

    private val paramsAdapter: JsonAdapter<Message_LoadContext.Params> =
            moshi.adapter(Message_LoadContext.Params::class.java, emptySet(), "params")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "client_req_id")

    /**
     * The first lookup writes this field and later calls read it; concurrent first calls may each
     * look it up, and the last write stays.
     */
    @Volatile
    private var constructorRef: Constructor<Message_LoadContext>? = null

    override fun fromJson(reader: JsonReader): Message_LoadContext {
        var params: Message_LoadContext.Params? = null
        var clientReqId: String? = null
        var mask: Int = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // Index 0 is params and 1 is client_req_id; -1 means a key not in options, which is
            // skipped with its value. A JSON null for a known key throws.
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
        // Example: params alone leaves mask at -1, not -3, so the reflective path runs; both keys
        // give -3 and the direct constructor call. Missing params throws on either path.
        if (mask == 0xfffffffd.toInt()) {
            @Suppress("UNCHECKED_CAST")
            return Message_LoadContext(
                    params = params ?: throw Util.missingProperty("params", "params", reader),
                    client_req_id = clientReqId as String
            )
        }

        // Missing defaulted values are filled in by the synthetic defaults constructor
        val localConstructor: Constructor<Message_LoadContext> = constructorRef
                ?: Message_LoadContext::class.java.getDeclaredConstructor(
                Message_LoadContext.Params::class.java, String::class.java, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER)
                .also {
                    constructorRef = it
                }
        return localConstructor.newInstance(
                params ?: throw Util.missingProperty("params", "params", reader),
                clientReqId,
                mask,
                null
        )
    }

    /**
     * Both keys are always written, so a client_req_id filled by default is sent like a supplied
     * one.
     */
    override fun toJson(writer: JsonWriter, value_: Message_LoadContext?) {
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
     * 41 is the exact length: 21 + 19 + 1 characters.
     */
    override fun toString(): String = buildString(41) {
        append("GeneratedJsonAdapter(").append("Message_LoadContext").append(')')
    }
}
