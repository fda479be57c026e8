/*
 * Converts Message_DisablePreview to and from a JSON object with the keys "params" and
 * "client_req_id", handing each value to an adapter taken from the Moshi instance. fromJson
 * collects the fields in any order and records in mask0 whether client_req_id appeared. It then
 * builds the object directly, or through a cached reflective constructor that fills in the default
 * identifier. toJson writes both keys in a fixed order.
 */
package veltedor.data.event

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class Message_DisablePreviewJsonAdapter(moshi: Moshi) : JsonAdapter<Message_DisablePreview>() {

    /**
     * selectName returns each name's position here, 0 for "params" and 1 for "client_req_id", and
     * the when branches rely on those numbers.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("params", "client_req_id")

    private val paramsAdapter: JsonAdapter<Message_DisablePreview.Params?> =
        moshi.adapter(Message_DisablePreview.Params::class.java, emptySet<Annotation>(), "params")

    private val stringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet<Annotation>(), "client_req_id")

    @Volatile
    private var constructorRef: Constructor<Message_DisablePreview>? = null

    override fun fromJson(reader: JsonReader): Message_DisablePreview {
        var params: Message_DisablePreview.Params? = null
        var clientReqId: String? = null
        // Bit 1 is cleared once client_req_id has been read; a set bit lets the constructor apply its default.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null fails at once, while an absent key is only reported after
                // the object is closed. If a key repeats, its last value is kept.
                0 -> params = paramsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("params", "params", reader)
                1 -> {
                    clientReqId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("client_req_id", "client_req_id", reader)
                    // Starting from -1, this yields -3, the value tested after the loop.
                    mask0 = mask0 and 2.inv()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A value of -3 means client_req_id was read and is non-null, so the !! cannot fail and no
        // reflection is needed.
        return if (mask0 == -3) {
            Message_DisablePreview(
                    params = params ?: throw Util.missingProperty("params", "params", reader),
                    client_req_id = clientReqId!!
            )
        } else {
            // The constructor is looked up once with the two property types, an int mask and a
            // marker. Concurrent first calls may each perform the lookup.
            val localConstructor: Constructor<Message_DisablePreview> = constructorRef ?:
                    Message_DisablePreview::class.java.getDeclaredConstructor(
                            Message_DisablePreview.Params::class.java,
                            String::class.java,
                            Int::class.javaPrimitiveType,
                            Util.DEFAULT_CONSTRUCTOR_MARKER
                    ).also { constructorRef = it }
            // Here clientReqId is still null and mask0 is -1, so the constructor supplies its own
            // identifier.
            localConstructor.newInstance(
                    params ?: throw Util.missingProperty("params", "params", reader),
                    clientReqId,
                    mask0,
                    null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: Message_DisablePreview?) {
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

    override fun toString(): String = buildString(44) {
        append("GeneratedJsonAdapter(").append("Message_DisablePreview").append(')')
    }
}
