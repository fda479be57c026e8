/*
 * Converts a JSON object to a Section_Task_ArchiveAll and back, using the keys "params" and
 * "client_req_id". fromJson tracks with a bit mask whether client_req_id arrived. If it did,
 * fromJson uses the primary constructor. If not, it uses a constructor found by reflection that
 * leaves client_req_id to its default, EventTypes.generateId(). That reflective constructor is
 * looked up once and cached in a volatile field that all calls share.
 */
package veltedor.data.event

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class Section_Task_ArchiveAllJsonAdapter(moshi: Moshi) : JsonAdapter<Section_Task_ArchiveAll>() {
    private val options: JsonReader.Options = JsonReader.Options.of("params", "client_req_id")

    private val paramsAdapter: JsonAdapter<Section_Task_ArchiveAll.Params> =
        moshi.adapter(Section_Task_ArchiveAll.Params::class.java, emptySet(), "params")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "client_req_id")

    /**
     * This is null until the first read that lacks client_req_id, and the constructor found then
     * is reused from that point on.
     */
    @Volatile
    private var constructorRef: Constructor<Section_Task_ArchiveAll>? = null

    /**
     * Capacity 45 = 21 for "GeneratedJsonAdapter(" + 23 for the name + 1 for ')'.
     */
    override fun toString(): String = buildString(45) {
        append("GeneratedJsonAdapter(").append("Section_Task_ArchiveAll").append(')')
    }

    override fun fromJson(reader: JsonReader): Section_Task_ArchiveAll? {
        var params: Section_Task_ArchiveAll.Params? = null
        var clientReqId: String? = null
        // Every bit starts set. Only bit 1 (value 2), for client_req_id, is ever cleared. params
        // has no bit because it is required whichever constructor is used.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    params = paramsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("params",
                            "params", reader)
                }
                1 -> {
                    // An explicit null client_req_id throws here instead of getting a generated
                    // id. Only a missing key gets the default.
                    clientReqId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("client_req_id",
                            "client_req_id", reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
            }
        }
        reader.endObject()
        // 0xfffffffd is -3, which is -1 with bit 1 cleared. A match means client_req_id was read
        // as non-null, so the unchecked cast below holds.
        if (mask0 == 0xfffffffd.toInt()) {
            @Suppress("UNCHECKED_CAST")
            return Section_Task_ArchiveAll(
                params = params ?: throw Util.missingProperty("params", "params", reader),
                client_req_id = clientReqId as String
            )
        } else {
            // For example, {"params":{"conversation_id":"c","section_id":"s"}} keeps mask0 at -1
            // and lands here. If two threads race on the lookup, each gets an equivalent
            // constructor.
            val localConstructor = this.constructorRef ?:
                Section_Task_ArchiveAll::class.java.getDeclaredConstructor(Section_Task_ArchiveAll.Params::class.java,
                        String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                    .also { this.constructorRef = it }
            // params is checked first, so it throws missingProperty when absent. The null
            // clientReqId with mask -1 lets the constructor call EventTypes.generateId(), and the
            // trailing null fills the marker parameter.
            return localConstructor.newInstance(
                params ?: throw Util.missingProperty("params", "params", reader),
                clientReqId,
                mask0,
                null
            )
        }
    }

    /**
     * This writes params and then client_req_id, always both.
     */
    override fun toJson(writer: JsonWriter, value_: Section_Task_ArchiveAll?) {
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
}
