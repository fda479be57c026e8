/*
 * Converts Message_DeleteAttachments to and from a JSON object with the keys params and
 * client_req_id, using Moshi adapters for the nested Params and for the id string. fromJson reads
 * the keys in any order, skips unknown ones and records in mask0 whether client_req_id appeared.
 * When it did, the primary constructor runs directly; otherwise a reflective call to Kotlin's
 * default-argument constructor lets the class produce its own id. toJson writes both keys in a
 * fixed order.
 */
package veltedor.data.event

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class Message_DeleteAttachmentsJsonAdapter(
        moshi: Moshi
) : JsonAdapter<Message_DeleteAttachments>() {
    /**
     * The order here fixes what selectName returns: 0 for params, 1 for client_req_id, and -1 for
     * any other name.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("params",
            "client_req_id")

    private val paramsAdapter: JsonAdapter<Message_DeleteAttachments.Params> =
            moshi.adapter(Message_DeleteAttachments.Params::class.java, emptySet(),
            "params")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "client_req_id")

    /**
     * Filled on the first read that lacks client_req_id, so later such reads skip the reflective
     * lookup.
     */
    @Volatile
    private var constructorRef: Constructor<Message_DeleteAttachments>? = null

    override fun toString(): String = buildString(47) {
        append("GeneratedJsonAdapter(").append("Message_DeleteAttachments").append(')')
    }

    override fun fromJson(reader: JsonReader): Message_DeleteAttachments {
        var paramsInternal: Message_DeleteAttachments.Params? = null
        var clientReqIdInternal: String? = null
        // All bits start set, meaning every defaulted argument still needs its default; bit 1
        // belongs to client_req_id, the second constructor parameter.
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
        // -1 with bit 1 cleared is -1 and ~2 = -3, so this branch runs only when client_req_id was
        // read; a missing params throws in either branch.
        return if (mask0 == -3) {
            Message_DeleteAttachments(
                params = paramsInternal ?: throw Util.missingProperty("params", "params",
                        reader),
                client_req_id = clientReqIdInternal as String
            )
        } else {
            val localConstructor = constructorRef ?:
                    Message_DeleteAttachments::class.java.getDeclaredConstructor(
                            Message_DeleteAttachments.Params::class.java,
                            String::class.java, Int::class.java, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                        constructorRef = it
                    }
            // clientReqIdInternal may be null here; because its mask bit is still set, the
            // constructor ignores it and calls EventTypes.generateId(); the trailing null fills
            // the marker slot.
            localConstructor.newInstance(
                    paramsInternal ?: throw Util.missingProperty("params", "params",
                            reader),
                    clientReqIdInternal, mask0, null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: Message_DeleteAttachments?) {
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
