/*
 * Turns Account_EnableEmailIntegration into JSON and back. During reading, fromJson holds the
 * values in nullable locals and tracks the defaulted parameters in mask0. The object is then built
 * through the primary constructor when the id was read. Otherwise it goes through the cached
 * default-argument constructor. toJson always emits params first and client_req_id second.
 */
package veltedor.data.event

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class Account_EnableEmailIntegrationJsonAdapter(moshi: Moshi) : JsonAdapter<Account_EnableEmailIntegration>() {
    /**
     * The order here matters: the when branches in fromJson depend on params being 0 and
     * client_req_id being 1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("params", "client_req_id")

    private val paramsAdapter: JsonAdapter<Account_EnableEmailIntegration.Params> =
        moshi.adapter(Account_EnableEmailIntegration.Params::class.java, emptySet(), "params")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "client_req_id")

    @Volatile
    private var constructorRef: Constructor<Account_EnableEmailIntegration>? = null

    override fun fromJson(reader: JsonReader): Account_EnableEmailIntegration {
        var params: Account_EnableEmailIntegration.Params? = null
        var clientReqId: String? = null
        // -1 has every bit set. Bit 1 belongs to client_req_id, the second constructor parameter.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // params has no default, so there is no mask bit to clear for it.
                0 -> params = paramsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("params",
                    "params", reader)
                1 -> {
                    clientReqId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("client_req_id",
                        "client_req_id", reader)
                    // Clearing bit 1 (2.inv() is -3) tells the constructor to use the value that
                    // was read.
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
        // Any mask other than -3 still has bit 1 set, which means client_req_id was never read.
        if (mask0 == -3) {
            return Account_EnableEmailIntegration(
                params = params ?: throw Util.missingProperty("params", "params", reader),
                client_req_id = clientReqId as String
            )
        } else {
            // The value is stored in a volatile field, so a constructor found by one thread is
            // visible to the others.
            val localConstructor = constructorRef ?:
                Account_EnableEmailIntegration::class.java.getDeclaredConstructor(
                    Account_EnableEmailIntegration.Params::class.java, String::class.java, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }
            // The mask passed here is -1, so client_req_id is generated. A missing params throws
            // missingProperty before any construction happens.
            return localConstructor.newInstance(
                params ?: throw Util.missingProperty("params", "params", reader),
                clientReqId,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: Account_EnableEmailIntegration?): Unit {
        if (value_ == null) {
            // Throws instead of writing a JSON null.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("params")
        paramsAdapter.toJson(writer, value_.params)
        writer.name("client_req_id")
        stringAdapter.toJson(writer, value_.client_req_id)
        writer.endObject()
    }

    /**
     * The buffer size is 21 + 30 + 1 = 52 characters, which matches the final string.
     */
    override fun toString(): String = buildString(52) {
        append("GeneratedJsonAdapter(").append("Account_EnableEmailIntegration").append(')') }
}
