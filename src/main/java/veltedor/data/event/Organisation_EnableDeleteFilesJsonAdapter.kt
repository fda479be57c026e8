/*
 * Reads and writes Organisation_EnableDeleteFiles as a JSON object holding params and
 * client_req_id; urn is neither read nor written. fromJson collects both values into locals and
 * fails on a null or missing params. It tracks with localConstructorMask whether client_req_id was
 * supplied, and uses that to choose between the direct constructor and the reflective
 * default-argument one. toJson emits params before client_req_id.
 */
package veltedor.data.event

import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class Organisation_EnableDeleteFilesJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Organisation_EnableDeleteFiles>() {

    private val options: JsonReader.Options = JsonReader.Options.of("params", "client_req_id")

    private val paramsAdapter: JsonAdapter<Organisation_EnableDeleteFiles.Params> =
        moshi.adapter(Organisation_EnableDeleteFiles.Params::class.java,
                              emptySet(),
                              "params")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "client_req_id")

    override fun toString(): String = "GeneratedJsonAdapter(${"Organisation_EnableDeleteFiles"})"

    override fun fromJson(reader: JsonReader): Organisation_EnableDeleteFiles? {
        reader.beginObject()
        // Bit 1 is cleared once client_req_id is read; -3 means no default value is needed.
        var localConstructorMask = -1
        var params: Organisation_EnableDeleteFiles.Params? =
            null
        var clientReqId: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> params = paramsAdapter.fromJson(reader) ?: throw
                    Util.unexpectedNull("params", "params", reader)
                1 -> {
                    clientReqId = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("client_req_id", "client_req_id", reader)
                    localConstructorMask = localConstructorMask and 0x2.inv()
                }
                -1 -> {
                    // selectName gives -1 for any name outside options, so the name and its whole
                    // value, nested objects or arrays included, are skipped and unknown keys do
                    // not stop parsing.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return if (localConstructorMask == -3) {
            Organisation_EnableDeleteFiles(
                params = params ?: throw Util.missingProperty("params", "params", reader),
                client_req_id = clientReqId as String
            )
        } else {
            // Only reached when client_req_id was absent: the synthetic constructor takes the
            // mask, whose set bit 0x2 makes it run EventTypes.generateId() in place of the null
            // passed here. The lookup happens on first need and is stored in the volatile field
            // for later calls.
            val constructorRef = this.constructorRef ?: Organisation_EnableDeleteFiles::class.java
                .getDeclaredConstructor(Organisation_EnableDeleteFiles.Params::class.java,String::class.java,Int::class.javaPrimitiveType,Util.DEFAULT_CONSTRUCTOR_MARKER)
                .also { this.constructorRef = it }
            constructorRef.newInstance(
                params ?: throw Util.missingProperty("params", "params", reader),
                clientReqId,
                localConstructorMask,
                null
            )
        }
    }

    /**
     * Null input is refused rather than written as JSON null; callers that need null output must
     * wrap this adapter with nullSafe().
     */
    override fun toJson(writer: JsonWriter, value_: Organisation_EnableDeleteFiles?) {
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

    @Volatile private
    var constructorRef: Constructor<Organisation_EnableDeleteFiles>? = null
}
