/*
 * Reads and writes Organisation_DisableDeleteFiles as a JSON object holding params and
 * client_req_id. Each key is sent, through a prebuilt JsonReader.Options table, to its own
 * delegate adapter, and unknown keys are skipped. After the object closes, a mask decides how the
 * request is built. A present ID goes straight to the primary constructor. An absent ID goes
 * through the default-arguments constructor, found by reflection and cached in constructorRef, so
 * the class generates the ID itself.
 */
package veltedor.data.event

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * [JsonAdapter] for [Organisation_DisableDeleteFiles].
 *
 * @see Organisation_DisableDeleteFiles
 */
class Organisation_DisableDeleteFilesJsonAdapter(moshi: Moshi) :
    JsonAdapter<Organisation_DisableDeleteFiles>() {
    // region Struct Fields
    private val options: JsonReader.Options = JsonReader.Options.of("params", "client_req_id")

    private val paramsAdapter: JsonAdapter<Organisation_DisableDeleteFiles.Params> =
        moshi.adapter(Organisation_DisableDeleteFiles.Params::class.java, emptySet(), "params")

    /**
     * Used only for client_req_id. It is a plain String adapter, so the caller checks for a null
     * result.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "client_req_id")
    // endregion

    // region Serialization
    @Volatile
    private var constructorRef: Constructor<Organisation_DisableDeleteFiles>? = null

    override fun fromJson(reader: JsonReader): Organisation_DisableDeleteFiles {
        var params: Organisation_DisableDeleteFiles.Params? = null
        var clientReqId: String? = null
        // Only bit 1 matters here. Reading client_req_id turns -1 into 0xFFFFFFFD, which is
        // exactly the value tested after the loop.
        var mask0 = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    params = paramsAdapter.fromJson(reader)
                    if (params == null) {
                        throw Util.unexpectedNull("params", "params", reader)
                    }
                }
                1 -> {
                    clientReqId = stringAdapter.fromJson(reader)
                    if (clientReqId == null) {
                        // An explicit JSON null for the ID fails rather than falling back to a
                        // generated ID. Only an absent key gets the default.
                        throw Util.unexpectedNull("client_req_id", "client_req_id", reader)
                    }
                    mask0 = mask0 and 0xFFFFFFFD.toInt()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // Every defaulted property was read, so the primary constructor can be used directly
        if (mask0 == 0xFFFFFFFD.toInt()) {
            return Organisation_DisableDeleteFiles(
                params = params ?: throw Util.missingProperty("params", "params", reader),
                client_req_id = clientReqId as String,
            )
        }

        // Otherwise the synthetic constructor fills in the defaults flagged in the mask
        var localConstructorRef = this.constructorRef
        // Read once into a local so the check and the use see the same value. Concurrent first
        // calls may each do the lookup and store the same constructor.
        if (localConstructorRef == null) {
            localConstructorRef = Organisation_DisableDeleteFiles::class.java.getDeclaredConstructor(
                /* parameterTypes = */ Organisation_DisableDeleteFiles.Params::class.java,
                /* parameterTypes = */ String::class.java,
                /* parameterTypes = */ Int::class.javaPrimitiveType,
                /* parameterTypes = */ Util.DEFAULT_CONSTRUCTOR_MARKER,
            ).also {
                this.constructorRef = it
            }
        }

        // Example: input with only params arrives here with mask0 = -1 and clientReqId = null, and
        // the constructor replaces that null with a generated ID.
        return localConstructorRef.newInstance(
            // args[0] : params
            params ?: throw Util.missingProperty("params", "params", reader),

            // args[1] : clientReqId
            clientReqId,

            // args[2] : mask0
            mask0,

            // args[3] : default constructor marker
            null,
        )
    }

    override fun toJson(writer: JsonWriter, files: Organisation_DisableDeleteFiles?) {
        if (files == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()

        // params
        writer.name("params")
        paramsAdapter.toJson(writer, files.params)

        // client_req_id
        writer.name("client_req_id")
        // client_req_id is always written, so output that is read back takes the
        // primary-constructor path.
        stringAdapter.toJson(writer, files.client_req_id)

        writer.endObject()
    }
    // endregion

    override fun toString(): String =
        "GeneratedJsonAdapter(Organisation_DisableDeleteFiles)"
}
