/*
 * Serializes MyMessage_EditAttachments as a JSON object with "params" and "client_req_id" and
 * parses it back, delegating each value to adapters from the Moshi instance. On input only
 * client_req_id may be omitted. Its presence is tracked in bit 1 of mask0, which chooses between
 * the primary constructor and the reflected default-argument constructor held in constructorRef.
 * Other keys are skipped, and a missing or null params is an error.
 */
package veltedor.data.event

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class MyMessage_EditAttachmentsJsonAdapter(moshi: Moshi) :
        JsonAdapter<MyMessage_EditAttachments>() {
    private val options: JsonReader.Options = JsonReader.Options.of("params", "client_req_id")
    private val paramsAdapter: JsonAdapter<MyMessage_EditAttachments.Params> =
            moshi.adapter(MyMessage_EditAttachments.Params::class.java, emptySet<Annotation>(),
                    "params")
    private val stringAdapter: JsonAdapter<String> =
            moshi.adapter(String::class.java, emptySet<Annotation>(), "client_req_id")
    @Volatile
    private var constructorRef: Constructor<MyMessage_EditAttachments>? = null

    /**
     * The capacity 47 is the exact length: 21 for the prefix, 25 for the class name and 1 for the
     * closing parenthesis.
     */
    override fun toString(): String {
        return buildString(47) {
            append("GeneratedJsonAdapter(").append("MyMessage_EditAttachments").append(')')
        }
    }

    /**
     * Example: {"params":{...}} leaves mask0 at -1, so the reflected path runs and client_req_id
     * comes from EventTypes.generateId(). Adding "client_req_id":"a" clears bit 1, and the direct
     * constructor keeps "a".
     */
    override fun fromJson(reader: JsonReader): MyMessage_EditAttachments {
        reader.beginObject()
        var params: MyMessage_EditAttachments.Params? = null
        var clientReqId: String? = null
        var mask0 = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> params =
                        paramsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("params",
                                "params", reader)
                1 -> {
                    clientReqId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "client_req_id", "client_req_id", reader)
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
        if (mask0 == 0xfffffffd.toInt()) {
            return MyMessage_EditAttachments(params ?: throw Util.missingProperty("params",
                    "params", reader), clientReqId as String)
        } else {
            // The parameter list mirrors the primary constructor plus an int mask and
            // DefaultConstructorMarker; the trailing null fills the marker slot.
            val localConstructorRef = this.constructorRef
                    ?: MyMessage_EditAttachments::class.java.getDeclaredConstructor(
                            MyMessage_EditAttachments.Params::class.java, String::class.java,
                            Int::class.javaPrimitiveType,
                            Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            return localConstructorRef.newInstance(
                    params ?: throw Util.missingProperty(
                            "params", "params", reader), clientReqId, mask0, null)
        }
    }

    /**
     * A null value throws rather than writing JSON null; wrapping the adapter with nullSafe()
     * allows it.
     */
    override fun toJson(writer: JsonWriter, value: MyMessage_EditAttachments?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("params")
        paramsAdapter.toJson(writer, value.params)
        writer.name("client_req_id")
        stringAdapter.toJson(writer, value.client_req_id)
        writer.endObject()
    }
}
