/*
 * Reads and writes Conv_EnableNotifications as a JSON object holding params and client_req_id,
 * each value handled by an adapter requested from Moshi at construction. Parsing clears a mask bit
 * when client_req_id is read. If that key is absent, a reflective constructor fills in
 * EventTypes.generateId(); otherwise the ordinary constructor is used.
 */
package veltedor.data.event

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor

internal class Conv_EnableNotificationsJsonAdapter(moshi: Moshi) : JsonAdapter<Conv_EnableNotifications>() {

    /**
     * The key order here fixes the indices that selectName returns: 0 for params, 1 for
     * client_req_id and -1 for anything else.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("params", "client_req_id")

    private val paramsAdapter: JsonAdapter<Conv_EnableNotifications.Params> = moshi.adapter<Conv_EnableNotifications.Params>(Conv_EnableNotifications.Params::class.java, emptySet(), "params")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java, emptySet(), "client_req_id")

    @Volatile
    private var constructorRef: Constructor<Conv_EnableNotifications>? = null
    override fun fromJson(reader: JsonReader): Conv_EnableNotifications {
        var params: Conv_EnableNotifications.Params? = null
        var clientReqId: String? = null

        // Bit 1 stays set while client_req_id is missing, so its default value is used
        var mask: Int = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A null params value throws at once, while a missing params key throws only
                    // after the object is closed.
                    params = paramsAdapter.fromJson(reader) ?: throw com.squareup.moshi.internal.Util.unexpectedNull("params", "params", reader)
                }
                1 -> {
                    clientReqId = stringAdapter.fromJson(reader) ?: throw com.squareup.moshi.internal.Util.unexpectedNull("client_req_id", "client_req_id", reader)
                    // Clearing bit 1 (value 2) turns -1 into -3.
                    mask = mask and 0xfffffffd.toInt()
                }
            }
        }
        reader.endObject()
        // Only -3 means client_req_id was read, so the cast to String always holds here.
        if (mask == -3) {
            return Conv_EnableNotifications(
                params ?: throw com.squareup.moshi.internal.Util.missingProperty("params", "params", reader),
                clientReqId as String)
        }
        // This path is reached when client_req_id is absent. The default-argument constructor is
        // found by reflection on first use and then reused from the volatile constructorRef.
        val localConstructor: Constructor<Conv_EnableNotifications> = this.constructorRef ?: Conv_EnableNotifications::class.java.getDeclaredConstructor(Conv_EnableNotifications.Params::class.java, String::class.java, Integer.TYPE, com.squareup.moshi.internal.Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
        // Example: mask -1 and a null clientReqId make the constructor substitute a newly
        // generated id.
        return localConstructor.newInstance(params ?: throw com.squareup.moshi.internal.Util.missingProperty("params", "params", reader), clientReqId, mask, null)
    }

    override fun toJson(writer: JsonWriter, value_: Conv_EnableNotifications?) {
        // Nullable values must go through nullSafe(), which handles null before this adapter is
        // called.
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

    override fun toString(): String = "GeneratedJsonAdapter(Conv_EnableNotifications)"
}
