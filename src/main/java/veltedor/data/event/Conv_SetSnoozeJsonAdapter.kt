/*
 * Converts Conv_SetSnooze to and from a JSON object with the keys "params" and "client_req_id",
 * using one Moshi adapter per field type taken when the adapter is built. fromJson reads the keys
 * in any order and records in a bit mask which optional constructor argument arrived. It then
 * builds the object either through the plain constructor or through a cached reflective
 * constructor that takes that mask. toJson writes both keys back in a fixed order.
 */
package veltedor.data.event

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class Conv_SetSnoozeJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Conv_SetSnooze>() {
    /**
     * The position in this list is what selectName returns: 0 for "params", 1 for "client_req_id",
     * and -1 for any other key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("params",
            "client_req_id")

    private val paramsAdapter: JsonAdapter<Conv_SetSnooze.Params> = moshi.adapter(Conv_SetSnooze.Params::class.java, emptySet(), "params")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "client_req_id")

    /**
     * Looked up on the first read that lacks client_req_id and reused after that; volatile, so a
     * value stored by one thread is visible to others.
     */
    @Volatile
    private var constructorRef: Constructor<Conv_SetSnooze>? = null

    override fun fromJson(reader: JsonReader): Conv_SetSnooze {
        var params: Conv_SetSnooze.Params? = null
        var clientReqId: String? = null
        // Every bit starts set. Bit 1 (value 2) stands for client_req_id and is cleared once that
        // key is read, so a bit still set means "use the default".
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    params = paramsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("params",
                            "params", reader)
                }
                1 -> {
                    clientReqId = stringAdapter.fromJson(reader) ?:
                    throw Util.unexpectedNull("client_req_id", "client_req_id", reader)
                    mask0 = mask0 and 0x00000002.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // This equals 0xfffffffd exactly when bit 1 was cleared, which happens only after a
        // non-null assignment, so the cast below cannot fail.
        return if (mask0 == 0xfffffffd.toInt()) {
            Conv_SetSnooze(
                params = params ?: throw Util.missingProperty("params", "params", reader),
                client_req_id = clientReqId as String
            )
        } else {
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<Conv_SetSnooze> = this.constructorRef ?:
            Conv_SetSnooze::class.java.getDeclaredConstructor(Conv_SetSnooze.Params::class.java,
                    String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            localConstructor.newInstance(
                params ?: throw Util.missingProperty("params", "params", reader),
                clientReqId,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: Conv_SetSnooze?) {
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

    override fun toString(): String = "GeneratedJsonAdapter(Conv_SetSnooze)"
}
