/*
 * Converts Task_Unarchive to and from a JSON object with the keys params and client_req_id.
 * fromJson reads the keys in any order and skips unknown ones. It records in a bit mask whether
 * client_req_id arrived. It then builds the object through the primary constructor, or, when
 * client_req_id is absent, through the synthetic default-argument constructor, which it finds once
 * by reflection and caches. toJson writes both keys, params first.
 */
package veltedor.data.event

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Moshi implementation of JsonAdapter for Task_Unarchive
 *
 * Handles Json <-> Task_Unarchive conversions
 */
class Task_UnarchiveJsonAdapter(moshi: Moshi) : JsonAdapter<Task_Unarchive>() {
    private val options : JsonReader.Options = JsonReader.Options.of(
        "params", "client_req_id"
    )
    private val paramsAdapter = moshi.adapter<Task_Unarchive.Params>(
        Task_Unarchive.Params::class.java, setOf(), "params"
    )
    private val stringAdapter = moshi.adapter<String>(
        String::class.java, setOf(), "client_req_id"
    )
    @Volatile
    private var constructorRef : Constructor<Task_Unarchive>? = null

    override fun fromJson(reader : JsonReader) : Task_Unarchive {
        reader.beginObject()
        var paramsField : Task_Unarchive.Params? = null
        var clientReqIdField : String? = null
        // Every bit starts set, which means each defaultable argument still needs its default;
        // only bit 1 (value 2) is used here, and it stands for client_req_id.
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
                    // Clearing bit 1 turns -1 into -3, which marks client_req_id as supplied; a
                    // repeated key simply overwrites the earlier value.
                    mask = mask and 2.inv()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // A mask of -3 means client_req_id was read, so the plain constructor is enough and the
        // cast cannot fail; params is still required and throws missingProperty when it is absent.
        if (mask == -3) {
            return Task_Unarchive(
                paramsField ?: throw Util.missingProperty("params", "params", reader),
                clientReqIdField as String
            )
        }
        // Looks up the constructor that takes the two fields plus the mask and a marker, so the
        // class fills client_req_id from its own default; the result is cached in the volatile
        // field for later calls.
        val constructorLocalVar = this.constructorRef
                ?: Task_Unarchive::class.java.getDeclaredConstructor(
                    Task_Unarchive.Params::class.java,
                    String::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                )
                    .also { this.constructorRef = it }

        return constructorLocalVar.newInstance(
            paramsField
                ?: throw Util.missingProperty("params", "params", reader),
            clientReqIdField,
            mask,
            null
        )
    }

    override fun toJson(writer : JsonWriter, value : Task_Unarchive?) {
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

    override fun toString() = "GeneratedJsonAdapter(Task_Unarchive)"
}
