/*
 * Converts Account_ChangePassword to and from a JSON object keyed params and client_req_id.
 * fromJson reads keys in any order, throws on explicit nulls, skips unknown keys and records in a
 * bit mask whether the defaulted request id appeared. When it did, the primary constructor is
 * called directly; when not, the reflective defaults constructor builds the object so the id
 * default applies.
 */
package veltedor.data.event

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("PLATFORM_CLASS_MAPPED_TO_KOTLIN")
class Account_ChangePasswordJsonAdapter(moshi: Moshi) : JsonAdapter<Account_ChangePassword>() {
    private val options: JsonReader.Options = JsonReader.Options.of("params",
            "client_req_id")

    private val paramsAdapter: JsonAdapter<Account_ChangePassword.Params> = moshi.adapter(Account_ChangePassword.Params::class.java, emptySet(), "params")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "client_req_id")

    @Volatile
    private var constructorRef: Constructor<Account_ChangePassword>? = null

    override fun toString(): String = buildString(44) {
        append("GeneratedJsonAdapter(").append("Account_ChangePassword").append(')')
    }

    override fun fromJson(reader: JsonReader): Account_ChangePassword {
        var params: Account_ChangePassword.Params? = null
        var clientReqId: String? = null

        // -1 marks every defaulted parameter as absent; bit 1 belongs to client_req_id, the second
        // parameter.
        var mask = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                0 -> {
                    params = this.paramsAdapter.fromJson(reader)
                    if (params == null) {
                        throw Util.unexpectedNull("params", "params",
                reader)
                    }
                }
                1 -> {
                    clientReqId = this.stringAdapter.fromJson(reader)
                    if (clientReqId == null) {
                        throw Util.unexpectedNull("client_req_id", "client_req_id",
                reader)
                    } else {
                        // Only the id clears a bit, since params has no default and is checked
                        // separately.
                        mask = mask and 0xfffffffd.toInt()
                    }
                }
                -1 -> {
                    // Unknown name, skip.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: input with both keys leaves mask 0xfffffffd and takes the direct path; input
        // with params only keeps -1 and takes the reflective one.
        return if (mask == 0xfffffffd.toInt()) {
            // All parameters with defaults are provided, invoke the primary constructor directly.
            Account_ChangePassword(
                    params = params ?: throw Util.missingProperty("params", "params",
                reader),
                    client_req_id = clientReqId as String
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor.
            val constructor = this.constructorRef ?: Account_ChangePassword::class.java.getDeclaredConstructor(Account_ChangePassword.Params::class.java, String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                this.constructorRef = it
            }
            // A null clientReqId is passed when absent; with its mask bit set the id is replaced
            // by the generated default.
            constructor.newInstance(
                    params ?: throw Util.missingProperty("params", "params",
                reader),
                    clientReqId,
            mask,
            /* DefaultConstructorMarker */ null)
        }
    }

    /**
     * Null values are rejected rather than written as JSON null; both keys are always emitted.
     */
    override fun toJson(writer: JsonWriter, value_: Account_ChangePassword?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("params")
        this.paramsAdapter.toJson(writer, value_.params)
        writer.name("client_req_id")
        this.stringAdapter.toJson(writer, value_.client_req_id)
        writer.endObject()
    }
}
