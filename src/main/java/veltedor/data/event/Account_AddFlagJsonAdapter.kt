/*
 * Reads and writes Account_AddFlag as a JSON object with params and client_req_id keys. Parsing
 * walks the keys once, rejects explicit nulls, skips unknown keys and tracks in a bit mask whether
 * the defaulted id was present. With the id present it calls the constructor directly; otherwise
 * it uses the Kotlin defaults constructor, found by reflection and cached, so a fresh id is
 * generated.
 */
package veltedor.data.event

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("PLATFORM_CLASS_MAPPED_TO_KOTLIN")
class Account_AddFlagJsonAdapter(moshi: Moshi) : JsonAdapter<Account_AddFlag>() {
    private val options: JsonReader.Options = JsonReader.Options.of("params",
            "client_req_id")

    private val paramsAdapter: JsonAdapter<Account_AddFlag.Params> = moshi.adapter(Account_AddFlag.Params::class.java, emptySet(), "params")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "client_req_id")

    /**
     * Filled on the first reflective parse so later ones skip the lookup; volatile so other
     * threads see the stored constructor.
     */
    @Volatile
    private var constructorRef: Constructor<Account_AddFlag>? = null

    override fun toString(): String = buildString(37) {
        append("GeneratedJsonAdapter(").append("Account_AddFlag").append(')')
    }

    override fun fromJson(reader: JsonReader): Account_AddFlag {
        var params: Account_AddFlag.Params? = null
        var clientReqId: String? = null

        // All bits set means every defaulted parameter is still missing; bit 1 stands for
        // client_req_id, the second constructor parameter.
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
                        // Clearing bit 1 gives 0xfffffffd, the value checked after the loop.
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
        // params has no default, so its absence throws in both branches; e.g. {"params":{...}}
        // alone leaves the mask at -1 and takes the reflective path.
        return if (mask == 0xfffffffd.toInt()) {
            // All parameters with defaults are provided, invoke the primary constructor directly.
            Account_AddFlag(
                    params = params ?: throw Util.missingProperty("params", "params",
                reader),
                    client_req_id = clientReqId as String
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor.
            val constructor = this.constructorRef ?: Account_AddFlag::class.java.getDeclaredConstructor(Account_AddFlag.Params::class.java, String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                this.constructorRef = it
            }
            // clientReqId is null here when absent; the set mask bit makes the defaults
            // constructor ignore it and call EventTypes.generateId() instead.
            constructor.newInstance(
                    params ?: throw Util.missingProperty("params", "params",
                reader),
                    clientReqId,
            mask,
            /* DefaultConstructorMarker */ null)
        }
    }

    /**
     * Always writes both keys in fixed order, params then client_req_id.
     */
    override fun toJson(writer: JsonWriter, value_: Account_AddFlag?) {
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
