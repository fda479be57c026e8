/*
 * Moshi adapter mapping Conv_EnableAdminWriteOnly to and from a JSON object with "params" and
 * "client_req_id". Reading loops over the keys, stores each known value, and tracks in mask0
 * whether the request id was seen. The result comes from the primary constructor when it was seen,
 * otherwise from Kotlin's default-argument constructor, looked up once by reflection and kept in
 * constructorRef. Writing emits both keys, params first.
 */
package veltedor.data.event

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class Conv_EnableAdminWriteOnlyJsonAdapter(moshi: Moshi) : JsonAdapter<Conv_EnableAdminWriteOnly>() {
    private val options: JsonReader.Options = JsonReader.Options.of("params", "client_req_id")

    private val paramsAdapter: JsonAdapter<Conv_EnableAdminWriteOnly.Params> =
            moshi.adapter(Conv_EnableAdminWriteOnly.Params::class.java, emptySet(), "params")

    private val stringAdapter: JsonAdapter<String> =
            moshi.adapter(String::class.java, emptySet(), "client_req_id")

    /**
     * 47 is the exact length: 21 characters of prefix, 25 of class name and 1 closing parenthesis.
     */
    override fun toString(): String = buildString(47) {
            append("GeneratedJsonAdapter(").append("Conv_EnableAdminWriteOnly").append(')')
        }

    @Volatile
    private var constructorRef: Constructor<Conv_EnableAdminWriteOnly>? = null

    override fun fromJson(reader: JsonReader): Conv_EnableAdminWriteOnly? {
        var mask0 = -1
        var params: Conv_EnableAdminWriteOnly.Params? = null
        var clientReqId: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName gives 0 or 1 by position in options, or -1 for any other key.
            when (reader.selectName(options)) {
            0 -> {
                // An explicit null for params fails here. An absent params fails later, in
                // missingProperty, when the object is built.
                params = paramsAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("params", "params", reader)
                }
            1 -> {
                clientReqId = stringAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("client_req_id", "client_req_id",
                        reader)

                    // Bit 1 stands for client_req_id. Clearing it turns -1 into 0xfffffffd, the
                    // value the check below looks for.
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Only client_req_id has a default; once it was read the primary constructor can be used
        if (mask0 == 0xfffffffd.toInt()) {
            return Conv_EnableAdminWriteOnly(
                params = params ?: throw Util.missingProperty("params", "params", reader),
                client_req_id = clientReqId as String
            )
        } else {
            // With mask0 still -1 and clientReqId null, the constructor sees bit 1 set and fills
            // client_req_id from EventTypes.generateId(). The trailing null fills the marker
            // parameter.
            @Suppress("UNCHECKED_CAST") val localConstructor = this.constructorRef ?:
                    Conv_EnableAdminWriteOnly::class.java.getDeclaredConstructor(Conv_EnableAdminWriteOnly.Params::class.java,
                    String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                            .also {
                        this.constructorRef = it
                    }
            return localConstructor.newInstance(params ?: throw Util.missingProperty("params",
                    "params", reader), clientReqId, mask0, null)
        }
    }

    override fun toJson(writer: JsonWriter, value: Conv_EnableAdminWriteOnly?) {
        // Null values are rejected here. Callers that want null output wrap the adapter with
        // nullSafe().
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
