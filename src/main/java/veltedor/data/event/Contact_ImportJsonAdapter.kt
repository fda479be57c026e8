/*
 * Converts a JSON object to a Contact_Import and back, passing the params object and the id string
 * to adapters taken from the Moshi instance at construction. Reading records whether client_req_id
 * appeared, then either calls the constructor directly or calls a reflective constructor so the
 * class supplies its default id. Writing emits params and then client_req_id.
 */
package veltedor.data.event

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Reads and writes Contact_Import as an object with only "params" and "client_req_id"; urn is
 * neither read nor written.
 */
internal class Contact_ImportJsonAdapter(moshi: Moshi) : JsonAdapter<Contact_Import>() {

    /**
     * The order matters: selectName returns 0 for "params" and 1 for "client_req_id", and fromJson
     * matches on those numbers.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("params", "client_req_id")

    private val paramsAdapter: JsonAdapter<Contact_Import.Params> = moshi.adapter<Contact_Import.Params>(Contact_Import.Params::class.java, emptySet(), "params")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "client_req_id")

    @Volatile
    private var constructorRef: Constructor<Contact_Import>? = null

    override fun toString(): String = StringBuilder(36).append("GeneratedJsonAdapter(").append("Contact_Import").append(')').toString()

    override fun fromJson(reader: JsonReader): Contact_Import {
        var paramsValue: Contact_Import.Params? = null
        var clientReqIdValue: String? = null
        // Bit 1 (value 2) stays set while client_req_id is unread; with all bits set, every
        // default still applies.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // A repeated key overwrites the earlier value, and an explicit JSON null throws
                // instead of being treated as absent.
                0 -> paramsValue = paramsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("params", "params", reader)
                1 -> {
                    clientReqIdValue = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("client_req_id", "client_req_id", reader)
                    mask0 = mask0 and 2.inv()
                }
            }
        }
        reader.endObject()
        // -1 with bit 1 cleared is -3, so client_req_id arrived and the plain constructor needs no
        // default.
        if (mask0 == -3) {
            return Contact_Import(params = paramsValue ?: throw Util.missingProperty("params", "params", reader), client_req_id = clientReqIdValue as String)
        } else {
            // The lookup runs only while constructorRef is null. The mask tells this constructor
            // to generate the id for the still-set bit, and clientReqIdValue is null at this
            // point.
            val localConstructor: Constructor<Contact_Import> = this.constructorRef ?: Contact_Import::class.java.getDeclaredConstructor(Contact_Import.Params::class.java, String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            return localConstructor.newInstance(paramsValue ?: throw Util.missingProperty("params", "params", reader), clientReqIdValue, mask0, null)
        }
    }

    override fun toJson(writer: JsonWriter, value: Contact_Import?) {
        if (value == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("params")
        paramsAdapter.toJson(writer, value.params)
        writer.name("client_req_id")
        stringAdapter.toJson(writer, value.client_req_id)
        writer.endObject()
    }
}
