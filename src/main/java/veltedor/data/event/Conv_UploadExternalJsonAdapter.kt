/*
 * Converts Conv_UploadExternal to and from a JSON object with the keys "params" and
 * "client_req_id", handing each value to an adapter taken from the Moshi instance. fromJson
 * accepts the keys in any order, skips unknown ones and tracks in a bit mask whether client_req_id
 * was read. When it was not, the object is built through a reflected constructor that takes the
 * mask, so the class can fill in its own default.
 */
package veltedor.data.event

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class Conv_UploadExternalJsonAdapter(moshi: Moshi) : JsonAdapter<Conv_UploadExternal>() {
    /**
     * selectName returns the index in this list, 0 for "params" and 1 for "client_req_id",
     * matching the when branches in fromJson; any other key gives -1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("params", "client_req_id")

    private val paramsAdapter: JsonAdapter<Conv_UploadExternal.Params> =
            moshi.adapter(Conv_UploadExternal.Params::class.java, emptySet(), "params")

    private val stringAdapter: JsonAdapter<String> =
            moshi.adapter(String::class.java, emptySet(), "client_req_id")

    @Volatile
    private var constructorRef: Constructor<Conv_UploadExternal>? = null

    override fun fromJson(reader: JsonReader): Conv_UploadExternal {
        var params: Conv_UploadExternal.Params? = null
        var clientReqId: String? = null
        // All bits start set, and bit 1 stays set until client_req_id is read, marking that
        // argument as one to default.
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
                        throw Util.unexpectedNull("client_req_id", "client_req_id", reader)
                    }
                    // 0xfffffffd.toInt() is -3, so -1 and -3 gives -3; a repeated key yields the
                    // same mask and the later value wins.
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // All optional properties were present, so the primary constructor can be used directly.
        if (mask0 == -3) {
            if (params == null) {
                throw Util.missingProperty("params", "params", reader)
            }
            // The cast holds because mask0 reaches -3 only after a non-null client_req_id was
            // stored.
            return Conv_UploadExternal(params, clientReqId as String)
        }
        val localConstructor: Constructor<Conv_UploadExternal>? = this.constructorRef
        return if (localConstructor == null) {
            val constructor = Conv_UploadExternal::class.java.getDeclaredConstructor(
                    Conv_UploadExternal.Params::class.java,
                    String::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
            )
            this.constructorRef = constructor
            // clientReqId is null here and is ignored by the constructor because bit 1 of the mask
            // is still set; the trailing null fills the marker parameter.
            constructor.newInstance(params ?: throw Util.missingProperty("params", "params", reader), clientReqId, mask0, null)
        } else {
            localConstructor.newInstance(params ?: throw Util.missingProperty("params", "params", reader), clientReqId, mask0, null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: Conv_UploadExternal?) {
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

    override fun toString(): String {
        // 41 is the exact length: 21 for "GeneratedJsonAdapter(", 19 for the type name and 1 for
        // ')'.
        return buildString(41) {
            append("GeneratedJsonAdapter(").append("Conv_UploadExternal").append(')')
        }
    }
}
