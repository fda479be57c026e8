/*
 * Maps Team_Get to and from a JSON object holding params and client_req_id. Parsing walks the
 * object's keys and ignores keys it does not know. It fails on a missing or null params and on an
 * explicit null client_req_id. When client_req_id is absent, the mask stays at -1 and the object
 * is built through the reflective default-argument constructor, so Team_Get supplies
 * EventTypes.generateId() itself. Serialization always emits both keys.
 */
package veltedor.data.event

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Moshi implementation of JsonAdapter for Team_Get
 *
 * Handles Json <-> Team_Get conversions
 */
internal class Team_GetJsonAdapter(moshi : Moshi) : JsonAdapter<Team_Get>() {
    private val options : JsonReader.Options = JsonReader.Options.of(
        "params", "client_req_id"
    )
    private val paramsAdapter = moshi.adapter<Team_Get.Params>(
        Team_Get.Params::class.java, setOf(), "params"
    )
    private val stringAdapter = moshi.adapter<String>(
        String::class.java, setOf(), "client_req_id"
    )
    @Volatile
    private var constructorRef : Constructor<Team_Get>? = null

    override fun fromJson(reader : JsonReader) : Team_Get {
        reader.beginObject()
        var paramsField : Team_Get.Params? = null
        var clientReqIdField : String? = null
        // Bit 1 (value 2) stands for client_req_id; while that bit is set, the synthetic
        // constructor uses the declared default.
        var mask = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    paramsField = paramsAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("params", "params", reader)
                }
                1 -> {
                    clientReqIdField = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("client_req_id", "client_req_id", reader)
                    // For example, -1 and ~2 gives -3, the value tested after the loop.
                    mask = mask and 2.inv()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // The direct constructor can be called only when client_req_id was present; the cast is
        // then always non-null.
        if (mask == -3) {
            return Team_Get(
                paramsField ?: throw Util.missingProperty("params", "params", reader),
                clientReqIdField as String
            )
        }
        val constructorLocalVar = this.constructorRef
                ?: Team_Get::class.java.getDeclaredConstructor(
                    Team_Get.Params::class.java,
                    String::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                )
                    .also { this.constructorRef = it }

        // The arguments are params, the possibly null client_req_id, the mask and a null marker;
        // params is checked here too, after the constructor lookup.
        return constructorLocalVar.newInstance(
            paramsField
                ?: throw Util.missingProperty("params", "params", reader),
            clientReqIdField,
            mask,
            null
        )
    }

    override fun toJson(writer : JsonWriter, value : Team_Get?) {
        // Null values are rejected here; callers that want JSON null must wrap the adapter with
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

    override fun toString() = "GeneratedJsonAdapter(Team_Get)"
}
