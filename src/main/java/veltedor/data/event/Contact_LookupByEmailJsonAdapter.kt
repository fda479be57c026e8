/*
 * Converts Contact_LookupByEmail to and from a JSON object, reusing Moshi adapters for the nested
 * params and for the id string. fromJson collects each known field, skips any others, and tracks
 * in a bit mask whether client_req_id was given. The mask picks between the direct constructor and
 * a reflective call that lets the class fill in a default id. toJson writes params first, then
 * client_req_id.
 */
package veltedor.data.event

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Handles only "params" and "client_req_id"; the urn value is not part of the JSON.
 */
internal class Contact_LookupByEmailJsonAdapter(moshi: Moshi) : JsonAdapter<Contact_LookupByEmail>() {

    /**
     * These positions are the numbers matched in the when branches of fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("params", "client_req_id")

    private val paramsAdapter: JsonAdapter<Contact_LookupByEmail.Params> = moshi.adapter<Contact_LookupByEmail.Params>(Contact_LookupByEmail.Params::class.java, emptySet(), "params")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "client_req_id")

    @Volatile
    private var constructorRef: Constructor<Contact_LookupByEmail>? = null

    override fun toString(): String = StringBuilder(43).append("GeneratedJsonAdapter(").append("Contact_LookupByEmail").append(')').toString()

    override fun fromJson(reader: JsonReader): Contact_LookupByEmail {
        var paramsValue: Contact_LookupByEmail.Params? = null
        var clientReqIdValue: String? = null
        // Starts as all ones; only bit 1 is ever cleared, and only when client_req_id is read.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    // An unknown name is skipped along with its whole value, so extra input fields
                    // such as a urn are ignored.
                    reader.skipValue()
                }
                0 -> paramsValue = paramsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("params", "params", reader)
                1 -> {
                    // A null here is rejected with unexpectedNull rather than left for the
                    // default.
                    clientReqIdValue = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("client_req_id", "client_req_id", reader)
                    mask0 = mask0 and 2.inv()
                }
            }
        }
        reader.endObject()
        // If both fields are present, -1 and 2.inv() give -3, so the primary constructor runs. If
        // only params is present, the mask stays -1 and the reflective branch is taken.
        if (mask0 == -3) {
            return Contact_LookupByEmail(params = paramsValue ?: throw Util.missingProperty("params", "params", reader), client_req_id = clientReqIdValue as String)
        } else {
            val localConstructor: Constructor<Contact_LookupByEmail> = this.constructorRef ?: Contact_LookupByEmail::class.java.getDeclaredConstructor(Contact_LookupByEmail.Params::class.java, String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // params is checked on this branch too, so its absence throws missingProperty either
            // way. A null clientReqIdValue with bit 1 still set lets the default id apply.
            return localConstructor.newInstance(paramsValue ?: throw Util.missingProperty("params", "params", reader), clientReqIdValue, mask0, null)
        }
    }

    override fun toJson(writer: JsonWriter, value: Contact_LookupByEmail?) {
        // A null value is rejected; writing a null requires the nullSafe() wrapper.
        if (value == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("params")
        paramsAdapter.toJson(writer, value.params)
        writer.name("client_req_id")
        stringAdapter.toJson(writer, value.client_req_id)
        writer.endObject()
    }
}
