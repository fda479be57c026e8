/*
 * Serializes Message_DeleteReaction as a JSON object with params and client_req_id and parses it
 * back. Each key is matched through a prebuilt options table; unknown keys are skipped, and null
 * values or a missing params raise Moshi errors. After reading, mask0 shows whether the id was
 * present; if not, the object is built through Kotlin's default-argument constructor, found by
 * reflection once and then reused, so the class's own default id applies.
 */
package veltedor.data.event

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class Message_DeleteReactionJsonAdapter(
        moshi: Moshi
) : JsonAdapter<Message_DeleteReaction>() {
    /**
     * selectName maps params to 0 and client_req_id to 1 according to this order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("params",
            "client_req_id")

    private val paramsAdapter: JsonAdapter<Message_DeleteReaction.Params> =
            moshi.adapter(Message_DeleteReaction.Params::class.java, emptySet(), "params")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "client_req_id")

    /**
     * Stays null until a JSON object without client_req_id is first parsed.
     */
    @Volatile
    private var constructorRef: Constructor<Message_DeleteReaction>? = null

    override fun toString(): String = buildString(44) {
        append("GeneratedJsonAdapter(").append("Message_DeleteReaction").append(')')
    }

    override fun fromJson(reader: JsonReader): Message_DeleteReaction {
        var paramsInternal: Message_DeleteReaction.Params? = null
        var clientReqIdInternal: String? = null
        // Starts as all ones; clearing bit 1 marks client_req_id as supplied.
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
        // With only bit 1 cleared the mask reads -3, so both values are known and no default is
        // needed.
        return if (mask0 == -3) {
            Message_DeleteReaction(
                params = paramsInternal ?: throw Util.missingProperty("params", "params",
                        reader),
                client_req_id = clientReqIdInternal as String
            )
        } else {
            // The signature is the two declared parameters followed by the Int mask and the marker
            // type Kotlin adds for default arguments.
            val localConstructor = constructorRef ?:
                    Message_DeleteReaction::class.java.getDeclaredConstructor(
                            Message_DeleteReaction.Params::class.java, String::class.java,
                            Int::class.java, Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }
            localConstructor.newInstance(
                    paramsInternal ?: throw Util.missingProperty("params", "params",
                            reader),
                    clientReqIdInternal, mask0, null)
        }
    }

    /**
     * A null value throws instead of writing JSON null; nullable values need the nullSafe()
     * wrapper the message names.
     */
    override fun toJson(writer: JsonWriter, value_: Message_DeleteReaction?) {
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
