/*
 * Turns Contact_Add into JSON and back, as an object with params and client_req_id handled by
 * adapters taken from the given Moshi. Parsing records whether client_req_id arrived by clearing a
 * bit in mask0. The final mask picks either direct construction or a reflective constructor that
 * applies the class default for the id; that constructor is found once and cached in
 * constructorRef.
 */
package veltedor.data.event

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class Contact_AddJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Contact_Add>() {

    @Volatile
    private var constructorRef: Constructor<Contact_Add>? = null

    private val options: JsonReader.Options = JsonReader.Options.of("params", "client_req_id")

    private val paramsAdapter: JsonAdapter<Contact_Add.Params> =
            moshi.adapter(Contact_Add.Params::class.java, emptySet(), "params")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "client_req_id")

    override fun fromJson(reader: JsonReader): Contact_Add {
        var params: Contact_Add.Params? = null

        var clientReqId: String? = null

        // Starts at -1 so every optional parameter counts as absent until it is read.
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
            Contact_Add(params ?: throw Util.missingProperty("params", "params", reader),
                    clientReqId as String)
        } else {
            // The signature mirrors the primary constructor plus an Int bitmask and a marker
            // parameter; the lookup runs only while constructorRef is still null.
            val localConstructor = this.constructorRef
            ?: Contact_Add::class.java.getDeclaredConstructor(Contact_Add.Params::class.java,
                    String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                this.constructorRef = it
            }

            // clientReqId may still be null here; the set bit in mask0 makes the constructor
            // ignore it and use the default.
            val result = localConstructor.newInstance(params ?: throw Util.missingProperty("params", "params",
                    reader), clientReqId, mask0, null)

            result
        }
    }

    override fun toJson(writer: JsonWriter, value_: Contact_Add?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        // Both keys are always written, params first, so the output never depends on which fields
        // were defaulted when read.
        writer.beginObject()

        writer.name("params")

        paramsAdapter.toJson(writer, value_.params)

        writer.name("client_req_id")

        stringAdapter.toJson(writer, value_.client_req_id)

        writer.endObject()
    }

    override fun toString(): String {
        return (StringBuilder("GeneratedJsonAdapter(").append("Contact_Add").append(')').toString())
    }
}
