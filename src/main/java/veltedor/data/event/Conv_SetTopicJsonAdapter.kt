/*
 * Reads and writes Conv_SetTopic as a JSON object with "params" and "client_req_id". fromJson
 * loops over the object's keys, hands each value to the matching field adapter and skips unknown
 * keys. It then requires params and picks a constructor by whether client_req_id was present. When
 * that key was absent, the reflective constructor receives the mask, so Conv_SetTopic fills
 * client_req_id with EventTypes.generateId().
 */
package veltedor.data.event

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class Conv_SetTopicJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Conv_SetTopic>() {
    private val options: JsonReader.Options = JsonReader.Options.of("params",
            "client_req_id")

    private val paramsAdapter: JsonAdapter<Conv_SetTopic.Params> = moshi.adapter(Conv_SetTopic.Params::class.java, emptySet(), "params")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "client_req_id")

    @Volatile
    private var constructorRef: Constructor<Conv_SetTopic>? = null

    override fun fromJson(reader: JsonReader): Conv_SetTopic {
        var params: Conv_SetTopic.Params? = null
        var clientReqId: String? = null
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // A repeated key is read again and overwrites the earlier value. A JSON null for
            // either key throws instead of falling back to a default.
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
        // Example: the input {"params":{...}} leaves mask0 at -1, which differs from 0xfffffffd.
        // The else branch then passes -1 and a null clientReqId to the mask-taking constructor.
        return if (mask0 == 0xfffffffd.toInt()) {
            Conv_SetTopic(
                params = params ?: throw Util.missingProperty("params", "params", reader),
                client_req_id = clientReqId as String
            )
        } else {
            // The trailing Int and DEFAULT_CONSTRUCTOR_MARKER parameter types match Kotlin's
            // synthetic constructor for default arguments; the marker argument is passed as null.
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<Conv_SetTopic> = this.constructorRef ?:
            Conv_SetTopic::class.java.getDeclaredConstructor(Conv_SetTopic.Params::class.java,
                    String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            localConstructor.newInstance(
                params ?: throw Util.missingProperty("params", "params", reader),
                clientReqId,
                mask0,
                null
            )
        }
    }

    /**
     * A null value throws rather than being written as JSON null. Both keys are always written,
     * params first.
     */
    override fun toJson(writer: JsonWriter, value_: Conv_SetTopic?) {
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

    override fun toString(): String = "GeneratedJsonAdapter(Conv_SetTopic)"
}
