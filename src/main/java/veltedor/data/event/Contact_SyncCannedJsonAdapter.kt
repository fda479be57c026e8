/*
 * Reads and writes Contact_SyncCanned as a JSON object with the keys params and client_req_id. Two
 * sub-adapters from the Moshi instance handle the nested params object and the id string. While
 * reading, a bit mask records whether client_req_id appeared. If it did, the primary constructor
 * is called directly. If not, a reflected default-argument constructor is used to supply the
 * declared default, and that constructor is cached after its first lookup.
 */
package veltedor.data.event

import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class Contact_SyncCannedJsonAdapter(moshi: Moshi) : JsonAdapter<Contact_SyncCanned>() {
    private val options: JsonReader.Options = JsonReader.Options.of("params", "client_req_id")

    private val paramsAdapter: JsonAdapter<Contact_SyncCanned.Params> =
        moshi.adapter(Contact_SyncCanned.Params::class.java, emptySet(), "params")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "client_req_id")

    @Volatile
    private var constructorRef: Constructor<Contact_SyncCanned>? = null

    override fun fromJson(reader: JsonReader): Contact_SyncCanned {
        // Mask for the default-argument constructor: -1 has every bit set, so every defaultable
        // parameter starts out as needing its default.
        var result = -1
        reader.beginObject()
        var params: Contact_SyncCanned.Params? = null
        var clientReqId: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    params = paramsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("params", "params", reader)
                }
                1 -> {
                    clientReqId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("client_req_id",
                        "client_req_id", reader)
                    // client_req_id was read, so its default value is not needed
                    result = result and -3
                }
            }
        }
        reader.endObject()
        // -1 and -3 gives -3, so this holds exactly when a non-null client_req_id was read, which
        // is also why the cast below cannot fail.
        if (result == -3) {
            return Contact_SyncCanned(params = params ?: throw Util.missingProperty("params", "params", reader),
                client_req_id = clientReqId as String)
        }
        //result is always -1 at this point
        val constructor = this.constructorRef ?:
            Contact_SyncCanned::class.java.getDeclaredConstructor(Contact_SyncCanned.Params::class.java,
                String::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
        // The absent id is passed as null alongside the mask so the constructor substitutes the
        // default, and the trailing null fills the marker slot; a missing params still throws
        // because it has no default.
        return constructor.newInstance(
            params ?: throw Util.missingProperty("params", "params", reader),
            clientReqId,
            result, null)
    }

    override fun toJson(writer: JsonWriter, value: Contact_SyncCanned?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("params")
        this.paramsAdapter.toJson(writer, value.params)
        writer.name("client_req_id")
        this.stringAdapter.toJson(writer, value.client_req_id)
        writer.endObject()
    }

    override fun toString(): String {
        // Capacity 40 matches the exact output length: 21 characters of prefix, 18 for the type
        // name, and 1 for the closing parenthesis.
        return StringBuilder(40).append("GeneratedJsonAdapter(").append("Contact_SyncCanned")
            .append(')').toString()
    }
}
