/*
 * Reads and writes Message_EndEditing as a JSON object with keys params and client_req_id, and
 * each value is handled by an adapter taken from Moshi. fromJson tracks in a bit mask whether the
 * defaulted client_req_id was seen. It then builds the result through the plain constructor or, if
 * that key was absent, through a defaults constructor found by reflection and cached in
 * constructorRef.
 */
package veltedor.data.event

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class Message_EndEditingJsonAdapter(moshi: Moshi) : JsonAdapter<Message_EndEditing>() {
    private val options: JsonReader.Options = JsonReader.Options.of(
        "params",
        "client_req_id"
    )

    private val paramsAdapter: JsonAdapter<Message_EndEditing.Params> =
            moshi.adapter(Message_EndEditing.Params::class.java, emptySet(), "params")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "client_req_id")

    @Volatile
    private var constructorRef: Constructor<Message_EndEditing>? = null

    override fun fromJson(reader: JsonReader): Message_EndEditing {
        var params: Message_EndEditing.Params? = null
        var clientReqId: String? = null
        // Set bits mark defaulted arguments that are still missing; bit 1 (value 2) is
        // client_req_id, the second constructor argument.
        var mask: Int = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the key's index in options, or -1 for unknown keys, which are
            // skipped. A repeated key overwrites the earlier value.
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
        // Example: with both keys, -1 and 0xfffffffd gives 0xfffffffd (-3), so the plain
        // constructor runs. Without client_req_id, mask stays -1 and the defaults path is taken.
        if (mask == 0xfffffffd.toInt()) {
            @Suppress("UNCHECKED_CAST")
            return Message_EndEditing(
                    params = params ?: throw Util.missingProperty("params", "params", reader),
                    client_req_id = clientReqId as String
            )
        }

        // Missing defaulted values are filled in by the synthetic defaults constructor
        val localConstructor: Constructor<Message_EndEditing> = constructorRef
                ?: Message_EndEditing::class.java.getDeclaredConstructor(
                Message_EndEditing.Params::class.java, String::class.java, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER)
                .also {
                    constructorRef = it
                }
        // Set mask bits make the constructor use the default instead of the null clientReqId; the
        // last null fills the marker parameter.
        return localConstructor.newInstance(
                params ?: throw Util.missingProperty("params", "params", reader),
                clientReqId,
                mask,
                null
        )
    }

    override fun toJson(writer: JsonWriter, value_: Message_EndEditing?) {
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
     * Capacity 40 matches the output length: 21 + 18 + 1 characters.
     */
    override fun toString(): String = buildString(40) {
        append("GeneratedJsonAdapter(").append("Message_EndEditing").append(')')
    }
}
