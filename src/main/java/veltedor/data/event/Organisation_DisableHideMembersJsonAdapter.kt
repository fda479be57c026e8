/*
 * Converts Organisation_DisableHideMembers to and from a JSON object with the keys "params" and
 * "client_req_id", handing each value to an adapter taken from the Moshi instance. fromJson reads
 * the object once and keeps a bit mask of which defaultable field was seen. It then calls either
 * the primary constructor or, when client_req_id was absent, a cached reflective constructor that
 * fills in the default. toJson always writes both keys, in a fixed order.
 */
package veltedor.data.event

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class Organisation_DisableHideMembersJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Organisation_DisableHideMembers>() {
    /**
     * selectName returns this list's index for a known key (0 for params, 1 for client_req_id) and
     * -1 for any other key.
     */
    private val options = JsonReader.Options.of(
        "params",
        "client_req_id")

    private val paramsAdapter: JsonAdapter<Organisation_DisableHideMembers.Params> =
        moshi.adapter(Organisation_DisableHideMembers.Params::class.java, emptySet(), "params")
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "client_req_id")

    /**
     * Looked up on the first parse that lacks client_req_id, then reused; concurrent first calls
     * may each do the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<Organisation_DisableHideMembers>? = null

    override fun fromJson(reader: JsonReader): Organisation_DisableHideMembers {
        reader.beginObject()
        var params: Organisation_DisableHideMembers.Params? = null
        var client_req_id: String? = null
        // Bit 1 stays set while client_req_id is absent, so the constructor default is used
        var mask0 = -1

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> params = paramsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("params", "params", reader)
                1 -> {
                    client_req_id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("client_req_id", "client_req_id", reader)
                    // Clearing bit 1 turns -1 into -3, the value tested after the loop. A repeated
                    // key just overwrites the earlier value.
                    mask0 = mask0 and 2.inv()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -3 means client_req_id was present, so no reflection is needed, though params is still
        // checked for absence.
        if (mask0 == -3) {
            return Organisation_DisableHideMembers(
                    params = params ?: throw Util.missingProperty("params", "params", reader),
                    client_req_id = client_req_id as String)
        }
        // This is the constructor Kotlin adds for default arguments; mask bit 1 being set makes it
        // ignore the null client_req_id and call EventTypes.generateId().
        val localConstructor: Constructor<Organisation_DisableHideMembers> = this.constructorRef
            ?: Organisation_DisableHideMembers::class.java.getDeclaredConstructor(
                Organisation_DisableHideMembers.Params::class.java,
                String::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
        return localConstructor.newInstance(
                params ?: throw Util.missingProperty("params", "params", reader),
                client_req_id,
                mask0,
                null)
    }

    override fun toJson(writer: JsonWriter, value: Organisation_DisableHideMembers?) {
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

    override fun toString(): String = "GeneratedJsonAdapter(Organisation_DisableHideMembers)"
}
