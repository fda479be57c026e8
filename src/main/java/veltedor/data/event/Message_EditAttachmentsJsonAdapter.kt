/*
 * Maps Message_EditAttachments to and from a JSON object with "params" and "client_req_id", using
 * one Moshi adapter per value. fromJson notes in mask0 whether the identifier arrived and chooses
 * the plain or the reflective defaults constructor. toJson emits both keys.
 */
package veltedor.data.event

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class Message_EditAttachmentsJsonAdapter(moshi: Moshi) : JsonAdapter<Message_EditAttachments>() {

    /**
     * The order fixes the indices: "params" is 0 and "client_req_id" is 1 in the when below.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("params", "client_req_id")

    private val paramsAdapter: JsonAdapter<Message_EditAttachments.Params?> =
        moshi.adapter(Message_EditAttachments.Params::class.java, emptySet<Annotation>(), "params")

    private val stringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet<Annotation>(), "client_req_id")

    @Volatile
    private var constructorRef: Constructor<Message_EditAttachments>? = null

    /**
     * params has no default, so a payload without it fails after the whole object is consumed;
     * only client_req_id may be left out.
     */
    override fun fromJson(reader: JsonReader): Message_EditAttachments {
        var params: Message_EditAttachments.Params? = null
        var clientReqId: String? = null
        // Bit 1 is cleared once client_req_id has been read; a set bit lets the constructor apply its default.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> params = paramsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("params", "params", reader)
                1 -> {
                    clientReqId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("client_req_id", "client_req_id", reader)
                    // Clearing bit 1 turns the initial -1 into -3.
                    mask0 = mask0 and 2.inv()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // With -3, both constructor arguments are known, so the plain constructor runs without
        // reflection.
        return if (mask0 == -3) {
            Message_EditAttachments(
                    params = params ?: throw Util.missingProperty("params", "params", reader),
                    client_req_id = clientReqId!!
            )
        } else {
            // The constructor is cached in constructorRef, so later calls skip the
            // getDeclaredConstructor lookup. A race only repeats the lookup.
            val localConstructor: Constructor<Message_EditAttachments> = constructorRef ?:
                    Message_EditAttachments::class.java.getDeclaredConstructor(
                            Message_EditAttachments.Params::class.java,
                            String::class.java,
                            Int::class.javaPrimitiveType,
                            Util.DEFAULT_CONSTRUCTOR_MARKER
                    ).also { constructorRef = it }
            // mask0 is still -1 here, so the missing identifier comes from the class default.
            localConstructor.newInstance(
                    params ?: throw Util.missingProperty("params", "params", reader),
                    clientReqId,
                    mask0,
                    null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: Message_EditAttachments?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Both keys are written every time, in the same order as options.
        writer.beginObject()
        writer.name("params")
        paramsAdapter.toJson(writer, value_.params)
        writer.name("client_req_id")
        stringAdapter.toJson(writer, value_.client_req_id)
        writer.endObject()
    }

    /**
     * 45 matches the result's length: 21 + 23 + 1 characters.
     */
    override fun toString(): String = buildString(45) {
        append("GeneratedJsonAdapter(").append("Message_EditAttachments").append(')')
    }
}
