/*
 * Maps Conv_RemoveTeam to and from a JSON object with the keys params and client_req_id, and
 * passes params through Moshi's adapter for Params. fromJson tracks client_req_id in mask0. It
 * then calls the primary constructor when the id is present and the Kotlin default-argument
 * constructor when it is absent, so the absent id is generated. The reflectively found constructor
 * is cached in constructorRef. urn is neither parsed nor emitted.
 */
package veltedor.data.event

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * ```
 * {
 *   "params": {
 *     "conversation_id": "cid",
 *     "team_id": "team_id"
 *   },
 *   "client_req_id": "reqid"
 * }
 * ```
 */
class Conv_RemoveTeamJsonAdapter(moshi: Moshi) : JsonAdapter<Conv_RemoveTeam>() {
    private val options = JsonReader.Options.of(
        "params",
        "client_req_id"
    )

    private val paramsAdapter: JsonAdapter<Conv_RemoveTeam.Params> = moshi.adapter(
        Conv_RemoveTeam.Params::class.java,
        kotlin.collections.emptySet(),
        "params"
    )

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        kotlin.collections.emptySet(),
        "client_req_id"
    )

    override fun toString(): String = "GeneratedJsonAdapter(Conv_RemoveTeam)"

    override fun fromJson(reader: JsonReader): Conv_RemoveTeam {
        reader.beginObject()
        var params_0: Conv_RemoveTeam.Params? = null
        var client_req_id_1: String? = null
        // Every bit set means every parameter defaults; bit 1 (value 2) corresponds to
        // client_req_id.
        var mask0 = -1

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Any other key is skipped along with its value.
                    reader.skipName()
                    reader.skipValue()
                }

                // params
                0 -> {
                    params_0 = this.paramsAdapter.fromJson(reader)
                    if (params_0 == null) {
                        throw Util.unexpectedNull("params", "params", reader)
                    }
                }

                // client_req_id
                1 -> {
                    client_req_id_1 = this.stringAdapter.fromJson(reader)
                    if (client_req_id_1 == null) {
                        throw Util.unexpectedNull("client_req_id", "client_req_id", reader)
                    }

                    // Clears bit 1: -1 and ~2 yields -3, meaning client_req_id was supplied; if
                    // the key repeats, the last value wins.
                    mask0 = mask0 and 2.inv()
                }
            }
        }

        reader.endObject()

        // -3 means client_req_id was read, so the primary constructor runs and the cast is sound;
        // params is mandatory on both paths.
        return if (mask0 == -3) {
            Conv_RemoveTeam(
                params = params_0 ?: throw Util.missingProperty("params", "params", reader),
                client_req_id = client_req_id_1 as String
            )
        } else {
            val localConstructor: Constructor<Conv_RemoveTeam> =
                this.constructorRef ?: Conv_RemoveTeam::class.java.getDeclaredConstructor(
                    Conv_RemoveTeam.Params::class.java,
                    String::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { this.constructorRef = it }

            // client_req_id_1 is null on this path, so the set bit 1 in mask0 lets the synthetic
            // constructor use EventTypes.generateId(); the final null fills the marker argument.
            localConstructor.newInstance(
                params_0 ?: throw Util.missingProperty("params", "params", reader),
                client_req_id_1,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: Conv_RemoveTeam?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        } else {
            writer.beginObject()
            writer.name("params")
            this.paramsAdapter.toJson(writer, value_.params)
            writer.name("client_req_id")
            this.stringAdapter.toJson(writer, value_.client_req_id)
            writer.endObject()
        }
    }

    /**
     * Volatile so a constructor cached by one thread is visible to others; a race merely repeats
     * the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<Conv_RemoveTeam>? = null
}
