/*
 * Converts Conv_EnableDoneNotifications to and from a JSON object with the keys params and
 * client_req_id, passing each value to an adapter taken from the Moshi instance. fromJson records
 * in a bit mask whether client_req_id appeared, then calls either the plain constructor or a
 * cached default-argument constructor. toJson writes both keys.
 */
package veltedor.data.event

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor

internal class Conv_EnableDoneNotificationsJsonAdapter(moshi: Moshi) : JsonAdapter<Conv_EnableDoneNotifications>() {

    /**
     * selectName maps params to 0, client_req_id to 1 and any other key to -1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("params", "client_req_id")

    private val paramsAdapter: JsonAdapter<Conv_EnableDoneNotifications.Params> = moshi.adapter<Conv_EnableDoneNotifications.Params>(Conv_EnableDoneNotifications.Params::class.java, emptySet(), "params")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java, emptySet(), "client_req_id")

    @Volatile
    private var constructorRef: Constructor<Conv_EnableDoneNotifications>? = null
    override fun fromJson(reader: JsonReader): Conv_EnableDoneNotifications {
        var params: Conv_EnableDoneNotifications.Params? = null
        var clientReqId: String? = null

        // Bit 1 stays set while client_req_id is missing, so its default value is used
        var mask: Int = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // An unknown key is skipped together with its value, including any nested
                    // content.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A repeated key overwrites the earlier value, and an explicit JSON null
                    // throws.
                    params = paramsAdapter.fromJson(reader) ?: throw com.squareup.moshi.internal.Util.unexpectedNull("params", "params", reader)
                }
                1 -> {
                    clientReqId = stringAdapter.fromJson(reader) ?: throw com.squareup.moshi.internal.Util.unexpectedNull("client_req_id", "client_req_id", reader)
                    mask = mask and 0xfffffffd.toInt()
                }
            }
        }
        reader.endObject()
        // Example: with both keys present, -1 and 0xfffffffd gives -3, so the primary constructor
        // runs and the cast cannot fail. With params alone, mask stays at -1.
        if (mask == -3) {
            return Conv_EnableDoneNotifications(
                params ?: throw com.squareup.moshi.internal.Util.missingProperty("params", "params", reader),
                clientReqId as String)
        }
        // The lookup happens once and is kept in constructorRef. The extra parameters take the
        // mask and a marker.
        val localConstructor: Constructor<Conv_EnableDoneNotifications> = this.constructorRef ?: Conv_EnableDoneNotifications::class.java.getDeclaredConstructor(Conv_EnableDoneNotifications.Params::class.java, String::class.java, Integer.TYPE, com.squareup.moshi.internal.Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
        // Bit 1 set in the mask makes the constructor use the declared default for client_req_id.
        return localConstructor.newInstance(params ?: throw com.squareup.moshi.internal.Util.missingProperty("params", "params", reader), clientReqId, mask, null)
    }

    override fun toJson(writer: JsonWriter, value_: Conv_EnableDoneNotifications?) {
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

    override fun toString(): String = "GeneratedJsonAdapter(Conv_EnableDoneNotifications)"
}
