/*
 * Maps Task_Archive to and from JSON with the keys params and client_req_id, and the Params object
 * is handled by its own Moshi adapter. fromJson reads the keys in any order, skips unknown ones,
 * and throws for a null value or a missing params. When client_req_id is absent, it builds the
 * object through Kotlin's default-argument constructor, cached in constructorRef, so Task_Archive
 * generates the id itself.
 */
package veltedor.data.event

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class Task_ArchiveJsonAdapter(moshi: Moshi) : JsonAdapter<Task_Archive>() {
    /**
     * The index order here must match the when branches in fromJson: 0 is params, 1 is
     * client_req_id, and -1 is any other key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("params", "client_req_id")

    private val paramsAdapter: JsonAdapter<Task_Archive.Params> =
            moshi.adapter<Task_Archive.Params>(Task_Archive.Params::class.java, emptySet(),
            "params")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
            emptySet(), "client_req_id")

    @Volatile
    private var constructorRef: Constructor<Task_Archive>? = null

    override fun fromJson(reader: JsonReader): Task_Archive {
        var params: Task_Archive.Params? = null
        var clientReqId: String? = null
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    params = paramsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("params",
                            "params", reader)
                }
                1 -> {
                    // An explicit JSON null is rejected here rather than replaced by the default;
                    // only an absent key yields a generated id.
                    clientReqId = stringAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("client_req_id", "client_req_id", reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipName and skipValue together drop the key and its whole value, nested
                    // objects included.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return if (mask0 == 0xfffffffd.toInt()) {
            Task_Archive(
                params = params ?: throw Util.missingProperty("params", "params", reader),
                client_req_id = clientReqId as String
            )
        } else {
            val localConstructor = constructorRef ?:
                    Task_Archive::class.java.getDeclaredConstructor(Task_Archive.Params::class.java, String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }
            // The arguments follow the constructor lookup above: params, clientReqId (null when
            // absent), the mask with bit 1 still set, and null for the marker.
            localConstructor.newInstance(
                    params ?: throw Util.missingProperty("params", "params", reader),
                    clientReqId,
                    mask0,
                    null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: Task_Archive?) {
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

    override fun toString(): String = buildString(34) {
        append("GeneratedJsonAdapter(").append("Task_Archive").append(')')
    }
}
