/*
 * Serialises Organisation_DisableShowNotManagedBanner as a JSON object of params and
 * client_req_id, using a params adapter and a String adapter from Moshi. fromJson skips unknown
 * keys, rejects an explicit JSON null for either field, and fails after the object closes if
 * params never appeared. A missing client_req_id sends construction through a reflective
 * constructor, cached in constructorRef, that applies the class default. toJson writes the stored
 * client_req_id, including a generated one, so a round trip keeps the id.
 */
package veltedor.data.event

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class Organisation_DisableShowNotManagedBannerJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Organisation_DisableShowNotManagedBanner>() {
    /**
     * Index 0 is params and 1 is client_req_id; selectName yields -1 for names not in this list.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "params", 
        "client_req_id")
    
    private val paramsAdapter: JsonAdapter<Organisation_DisableShowNotManagedBanner.Params> =
        moshi.adapter(Organisation_DisableShowNotManagedBanner.Params::class.java, emptySet(), "params")
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "client_req_id")

    /**
     * Volatile so a constructor cached by one thread is visible to others; it is only needed for
     * input without client_req_id.
     */
    @Volatile
    private var constructorRef: Constructor<Organisation_DisableShowNotManagedBanner>? = null
    
    override fun fromJson(reader: JsonReader): Organisation_DisableShowNotManagedBanner {
        reader.beginObject()
        var params: Organisation_DisableShowNotManagedBanner.Params? = null
        var client_req_id: String? = null
        // Bit 1 stays set while client_req_id is absent, so the constructor default is used
        var mask0 = -1
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                0 -> params = paramsAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "params",
                    "params",
                    reader
                )
                1 -> {
                    client_req_id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "client_req_id",
                        "client_req_id", reader)
                    // Only this branch touches the mask: -1 and 2.inv() gives -3.
                    mask0 = mask0 and 2.inv()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // With mask -3 the primary constructor gets an explicit id; the cast holds because
        // reaching -3 means client_req_id was assigned a non-null value.
        if (mask0 == -3) {
            return Organisation_DisableShowNotManagedBanner(
                params = params ?: throw Util.missingProperty("params", "params", reader),
                client_req_id = client_req_id as String)
        }
        // The parameter list must match Kotlin's default-argument constructor: the two properties,
        // an int mask, then the marker type.
        val localConstructor: Constructor<Organisation_DisableShowNotManagedBanner> = this.constructorRef
            ?: Organisation_DisableShowNotManagedBanner::class.java.getDeclaredConstructor(
                Organisation_DisableShowNotManagedBanner.Params::class.java,
                String::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
        // For input {"params":{...}} the mask is still -1, so client_req_id is passed as null and
        // replaced by EventTypes.generateId().
        return localConstructor.newInstance(
            params ?: throw Util.missingProperty("params", "params", reader),
            client_req_id,
            mask0,
            null)
    }
    
    override fun toJson(writer: JsonWriter, value_: Organisation_DisableShowNotManagedBanner?) {
        // Null values are rejected here; callers wanting null output must wrap the adapter with
        // nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("params")
        this.paramsAdapter.toJson(writer, value_.params)
        writer.name("client_req_id")
        this.stringAdapter.toJson(writer, value_.client_req_id)
        writer.endObject()
    }
    
    /**
     * Capacity 62 equals the result's length: 21 for "GeneratedJsonAdapter(", 40 for the class
     * name, 1 for ")".
     */
    override fun toString(): String = buildString(62) {
        append("GeneratedJsonAdapter(")
            .append("Organisation_DisableShowNotManagedBanner")
            .append(')')
    }
}
