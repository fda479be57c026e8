/*
 * Converts MyMessage_Delete to and from a JSON object holding "params" and "client_req_id",
 * passing the values through adapters taken from the Moshi instance. Parsing fills two locals and
 * a bit mask, then picks a constructor. The primary one is used when client_req_id was present;
 * otherwise the synthetic default-argument one is used, found by reflection on first need and
 * stored in constructorRef. Writing emits params, then client_req_id.
 */
package veltedor.data.event

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class MyMessage_DeleteJsonAdapter(moshi: Moshi) : JsonAdapter<MyMessage_Delete>() {
    private val options: JsonReader.Options = JsonReader.Options.of("params", "client_req_id")
    private val paramsAdapter: JsonAdapter<MyMessage_Delete.Params> =
            moshi.adapter(MyMessage_Delete.Params::class.java, emptySet<Annotation>(), "params")
    private val stringAdapter: JsonAdapter<String> =
            moshi.adapter(String::class.java, emptySet<Annotation>(), "client_req_id")
    /**
     * Volatile so that a constructor cached by one thread is seen by others; two threads racing on
     * the first lookup may each store one.
     */
    @Volatile
    private var constructorRef: Constructor<MyMessage_Delete>? = null

    override fun toString(): String {
        return buildString(38) { append("GeneratedJsonAdapter(").append("MyMessage_Delete").append(')') }
    }

    override fun fromJson(reader: JsonReader): MyMessage_Delete {
        reader.beginObject()
        var params: MyMessage_Delete.Params? = null
        var clientReqId: String? = null
        var mask0 = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A JSON null for params throws here, while a params key that never appears
                    // throws missingProperty when the object is built.
                    params = paramsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("params",
                            "params", reader)
                }
                1 -> {
                    clientReqId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("client_req_id",
                            "client_req_id", reader)
                    // Clears bit 1 (value 2), so -1 becomes 0xfffffffd. A repeated key keeps the
                    // last value and leaves the mask unchanged.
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
            return MyMessage_Delete(
                    params = params ?: throw Util.missingProperty("params", "params", reader),
                    client_req_id = clientReqId as String
            )
        } else {
            // With bit 1 still set, the constructor ignores the null clientReqId and calls
            // EventTypes.generateId(), so each such message gets a fresh id.
            val localConstructorRef = this.constructorRef ?:
                    MyMessage_Delete::class.java.getDeclaredConstructor(MyMessage_Delete.Params::class.java, String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            return localConstructorRef.newInstance(
                    params ?: throw Util.missingProperty("params", "params", reader),
                    clientReqId,
                    mask0,
                    null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: MyMessage_Delete?) {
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
