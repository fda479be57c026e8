/*
 * Reads and writes Account_UploadExternal as a JSON object holding params and client_req_id,
 * passing each value to an adapter built from the supplied Moshi. fromJson walks the object once,
 * keeps the last value seen for each known key, skips unknown keys and notes in mask0 whether
 * client_req_id was present. When the id is absent, a reflectively found constructor receives the
 * mask so the class computes its default id.
 */
package veltedor.data.event

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class Account_UploadExternalJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Account_UploadExternal>() {

    @Volatile
    private var constructorRef: Constructor<Account_UploadExternal>? = null

    private val options: JsonReader.Options = JsonReader.Options.of("params", "client_req_id")

    private val paramsAdapter: JsonAdapter<Account_UploadExternal.Params> =
            moshi.adapter(Account_UploadExternal.Params::class.java, emptySet(), "params")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "client_req_id")

    override fun fromJson(reader: JsonReader): Account_UploadExternal {
        var params: Account_UploadExternal.Params? = null

        var clientReqId: String? = null

        var mask0 = -1

        reader.beginObject()

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit JSON null throws instead of leaving params unset; a repeated key
                    // simply overwrites the earlier value.
                    params = paramsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("params",
                            "params", reader)
                }

                1 -> {
                    clientReqId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("client_req_id",
                            "client_req_id", reader)

                    mask0 = mask0 and 0xfffffffd.toInt()
                }

                -1 -> {
                    // Unknown names and their values, nested ones included, are discarded so extra
                    // fields do not fail parsing.
                    reader.skipName()

                    reader.skipValue()
                }
            }
        }

        reader.endObject()

        // Without client_req_id the constructor that fills in its default is used
        return if (mask0 == 0xfffffffd.toInt()) {
            // The cast holds because mask -3 is reached only after client_req_id was read as
            // non-null; a missing params still throws here.
            Account_UploadExternal(params ?: throw Util.missingProperty("params", "params", reader),
                    clientReqId as String)
        } else {
            val localConstructor = this.constructorRef
            ?: Account_UploadExternal::class.java.getDeclaredConstructor(Account_UploadExternal.Params::class.java,
                    String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                this.constructorRef = it
            }

            // Example: an object with only params leaves mask0 at -1, so bit 1 stays set, the null
            // clientReqId is ignored and the default id is used.
            val result = localConstructor.newInstance(params ?: throw Util.missingProperty("params", "params",
                    reader), clientReqId, mask0, null)

            result
        }
    }

    override fun toJson(writer: JsonWriter, value_: Account_UploadExternal?) {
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
        return (StringBuilder("GeneratedJsonAdapter(").append("Account_UploadExternal").append(')').toString())
    }
}
