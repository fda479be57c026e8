/*
 * Moshi adapter that reads and writes Conv_Disclose as an object with "params" and "client_req_id"
 * keys. fromJson matches each key against the options table and records in a bit mask whether
 * client_req_id arrived. It then builds the object through the primary constructor when the id was
 * read, or else through Kotlin's default-argument constructor, found by reflection and cached.
 * toJson writes both keys in a fixed order.
 */
package veltedor.data.event

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class Conv_DiscloseJsonAdapter(moshi: Moshi) : JsonAdapter<Conv_Disclose>() {
    /**
     * Key order here fixes the indexes selectName returns: 0 for "params", 1 for "client_req_id".
     */
    private val options: JsonReader.Options = JsonReader.Options.of("params", "client_req_id")

    private val paramsAdapter: JsonAdapter<Conv_Disclose.Params> =
            moshi.adapter(Conv_Disclose.Params::class.java, emptySet(), "params")

    private val stringAdapter: JsonAdapter<String> =
            moshi.adapter(String::class.java, emptySet(), "client_req_id")

    /**
     * Capacity 35 is the exact result length: 21 for "GeneratedJsonAdapter(", 13 for the class
     * name, 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(35) {
            append("GeneratedJsonAdapter(").append("Conv_Disclose").append(')')
        }

    /**
     * Holds the constructor after the first reflective lookup; volatile so other threads see the
     * cached value, and a race only repeats the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<Conv_Disclose>? = null

    override fun fromJson(reader: JsonReader): Conv_Disclose? {
        var mask0 = -1
        var params: Conv_Disclose.Params? = null
        var clientReqId: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
            0 -> {
                params = paramsAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("params", "params", reader)
                }
            1 -> {
                clientReqId = stringAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("client_req_id", "client_req_id",
                        reader)

                    // Clearing bit 1 marks the second constructor parameter as supplied, so -1
                    // (0xffffffff) becomes 0xfffffffd. If the key appears twice, the last value is
                    // kept.
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                -1 -> {
                    // Unknown keys are dropped together with their values.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Only client_req_id has a default; once it was read the primary constructor can be used
        if (mask0 == 0xfffffffd.toInt()) {
            return Conv_Disclose(
                params = params ?: throw Util.missingProperty("params", "params", reader),
                client_req_id = clientReqId as String
            )
        } else {
            // Reached when client_req_id was missing. The mask stays -1, so bit 1 tells the
            // constructor to call EventTypes.generateId() instead of using the null passed in.
            @Suppress("UNCHECKED_CAST") val localConstructor = this.constructorRef ?:
                    Conv_Disclose::class.java.getDeclaredConstructor(Conv_Disclose.Params::class.java,
                    String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                            .also {
                        this.constructorRef = it
                    }
            return localConstructor.newInstance(params ?: throw Util.missingProperty("params",
                    "params", reader), clientReqId, mask0, null)
        }
    }

    override fun toJson(writer: JsonWriter, value: Conv_Disclose?) {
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
