/*
 * Converts Account_EnableAutomute to and from a JSON object. Key names are matched through
 * options, and each value is delegated to the params or string adapter. A bitmask built during
 * reading decides whether construction goes through the primary constructor or the
 * default-argument constructor. Only params is required.
 */
package veltedor.data.event

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class Account_EnableAutomuteJsonAdapter(moshi: Moshi) : JsonAdapter<Account_EnableAutomute>() {
    /**
     * selectName returns these indices. Keys outside the list return -1 and are skipped along with
     * their values.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("params", "client_req_id")

    private val paramsAdapter: JsonAdapter<Account_EnableAutomute.Params> =
        moshi.adapter(Account_EnableAutomute.Params::class.java, emptySet(), "params")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "client_req_id")

    @Volatile
    private var constructorRef: Constructor<Account_EnableAutomute>? = null

    override fun fromJson(reader: JsonReader): Account_EnableAutomute {
        var params: Account_EnableAutomute.Params? = null
        var clientReqId: String? = null
        // Bit 1 set means client_req_id has not been read yet and still needs its default.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null throws unexpectedNull. A params key that is missing
                // altogether is reported later, as missingProperty.
                0 -> params = paramsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("params",
                    "params", reader)
                1 -> {
                    clientReqId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("client_req_id",
                        "client_req_id", reader)
                    // If client_req_id appears twice, the last value wins, and the bit simply
                    // stays cleared.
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
        // The mask is -3 only when bit 1 has been cleared by reading client_req_id.
        if (mask0 == -3) {
            return Account_EnableAutomute(
                params = params ?: throw Util.missingProperty("params", "params", reader),
                client_req_id = clientReqId as String
            )
        } else {
            // The parameter list follows Kotlin's default-argument constructor: the declared
            // parameters, an int mask, and a marker type.
            val localConstructor = constructorRef ?:
                Account_EnableAutomute::class.java.getDeclaredConstructor(
                    Account_EnableAutomute.Params::class.java, String::class.java, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }
            // For example, input of {"params":{}} leaves the mask at -1, so the constructor fills
            // client_req_id from EventTypes.generateId().
            return localConstructor.newInstance(
                params ?: throw Util.missingProperty("params", "params", reader),
                clientReqId,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: Account_EnableAutomute?): Unit {
        // A null value is rejected. Callers that need null output must wrap this adapter with
        // nullSafe().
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

    /**
     * 21 prefix characters, plus 22 for the name, plus 1 gives 44.
     */
    override fun toString(): String = buildString(44) {
        append("GeneratedJsonAdapter(").append("Account_EnableAutomute").append(')') }
}
