/*
 * Maps Account_UpdateStatusMessage to and from a JSON object with the keys params and
 * client_req_id, using Moshi adapters for the nested Params and the string id. Reading fills
 * locals from matched keys and records in a bit mask whether client_req_id was present. That mask
 * then decides between the plain constructor and a cached reflective one that lets the class fill
 * in its default id.
 */
package veltedor.data.event

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class Account_UpdateStatusMessageJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Account_UpdateStatusMessage>() {

    @Volatile
    private var constructorRef: Constructor<Account_UpdateStatusMessage>? = null

    /**
     * The order fixes the indexes: selectName yields 0 for params, 1 for client_req_id and -1 for
     * any other key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("params", "client_req_id")

    private val paramsAdapter: JsonAdapter<Account_UpdateStatusMessage.Params> =
            moshi.adapter(Account_UpdateStatusMessage.Params::class.java, emptySet(), "params")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "client_req_id")

    override fun fromJson(reader: JsonReader): Account_UpdateStatusMessage {
        var params: Account_UpdateStatusMessage.Params? = null

        var clientReqId: String? = null

        // All bits set means every defaultable argument is missing; bit 1 (value 2) stands for
        // client_req_id, the second constructor parameter.
        var mask0 = -1

        reader.beginObject()

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    params = paramsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("params",
                            "params", reader)
                }

                1 -> {
                    clientReqId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("client_req_id",
                            "client_req_id", reader)

                    // Clears bit 1, so -1 becomes -3 (0xfffffffd), the value checked after the
                    // loop.
                    mask0 = mask0 and 0xfffffffd.toInt()
                }

                -1 -> {
                    reader.skipName()

                    reader.skipValue()
                }
            }
        }

        reader.endObject()

        // Without client_req_id the constructor that fills in its default is used
        return if (mask0 == 0xfffffffd.toInt()) {
            Account_UpdateStatusMessage(params ?: throw Util.missingProperty("params", "params", reader),
                    clientReqId as String)
        } else {
            val localConstructor = this.constructorRef
            ?: Account_UpdateStatusMessage::class.java.getDeclaredConstructor(
                    Account_UpdateStatusMessage.Params::class.java,
                    String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                this.constructorRef = it
            }

            val result = localConstructor.newInstance(params ?: throw Util.missingProperty("params", "params",
                    reader), clientReqId, mask0, null)

            result
        }
    }

    override fun toJson(writer: JsonWriter, value_: Account_UpdateStatusMessage?) {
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
        return (StringBuilder("GeneratedJsonAdapter(").append("Account_UpdateStatusMessage").append(')').toString())
    }
}
