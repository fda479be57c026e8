/*
 * Reads and writes the JSON form of Contact_Search through Moshi, using a nested adapter for
 * Params and a string adapter for the id. fromJson loops over the object's names, stores the two
 * known values, and clears a mask bit once the id is seen. The mask then selects either the
 * primary constructor or a cached reflective constructor that generates the missing id.
 */
package veltedor.data.event

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Reads and writes only "params" and "client_req_id"; urn stays fixed in the class.
 */
internal class Contact_SearchJsonAdapter(moshi: Moshi) : JsonAdapter<Contact_Search>() {

    /**
     * selectName maps "params" to 0 and "client_req_id" to 1. Reordering this list changes which
     * branch in fromJson handles which field.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("params", "client_req_id")

    private val paramsAdapter: JsonAdapter<Contact_Search.Params> = moshi.adapter<Contact_Search.Params>(Contact_Search.Params::class.java, emptySet(), "params")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "client_req_id")

    @Volatile
    private var constructorRef: Constructor<Contact_Search>? = null

    override fun toString(): String = StringBuilder(36).append("GeneratedJsonAdapter(").append("Contact_Search").append(')').toString()

    override fun fromJson(reader: JsonReader): Contact_Search {
        var paramsValue: Contact_Search.Params? = null
        var clientReqIdValue: String? = null
        // Only bit 1 is used; it is cleared when client_req_id is read.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // JSON null for params fails at once; a missing params fails after endObject.
                0 -> paramsValue = paramsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("params", "params", reader)
                1 -> {
                    clientReqIdValue = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("client_req_id", "client_req_id", reader)
                    mask0 = mask0 and 2.inv()
                }
            }
        }
        reader.endObject()
        // -3 is all ones minus bit 1, so the id came from the input and no default applies.
        if (mask0 == -3) {
            return Contact_Search(params = paramsValue ?: throw Util.missingProperty("params", "params", reader), client_req_id = clientReqIdValue as String)
        } else {
            // constructorRef is reused once it is set. Its extra Int and marker parameters carry
            // the mask, so the class generates the id itself.
            val localConstructor: Constructor<Contact_Search> = this.constructorRef ?: Contact_Search::class.java.getDeclaredConstructor(Contact_Search.Params::class.java, String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            return localConstructor.newInstance(paramsValue ?: throw Util.missingProperty("params", "params", reader), clientReqIdValue, mask0, null)
        }
    }

    override fun toJson(writer: JsonWriter, value: Contact_Search?) {
        // Throws on a null value instead of writing a JSON null.
        if (value == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("params")
        paramsAdapter.toJson(writer, value.params)
        writer.name("client_req_id")
        stringAdapter.toJson(writer, value.client_req_id)
        writer.endObject()
    }
}
