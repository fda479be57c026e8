/*
 * Maps Organisation_DisableShowOutsideMembersBanner to and from JSON with the keys params and
 * client_req_id, each value going through a Moshi-supplied adapter. Reading tracks a bit mask,
 * starting at -1, that records whether client_req_id was seen. When it was, the primary
 * constructor builds the object; when it was not, a reflectively found default-argument
 * constructor, cached after first use, does so. Writing rejects null values and always emits both
 * fields.
 */
package veltedor.data.event

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class Organisation_DisableShowOutsideMembersBannerJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Organisation_DisableShowOutsideMembersBanner>() {
    /**
     * The order here fixes the indices used in fromJson's when: params is 0, client_req_id is 1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "params", 
        "client_req_id")
    
    private val paramsAdapter: JsonAdapter<Organisation_DisableShowOutsideMembersBanner.Params> =
        moshi.adapter(Organisation_DisableShowOutsideMembersBanner.Params::class.java, emptySet(), "params")
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "client_req_id")

    /**
     * Stays null until a payload without client_req_id forces the reflective lookup; later such
     * payloads reuse it.
     */
    @Volatile
    private var constructorRef: Constructor<Organisation_DisableShowOutsideMembersBanner>? = null
    
    override fun fromJson(reader: JsonReader): Organisation_DisableShowOutsideMembersBanner {
        reader.beginObject()
        var params: Organisation_DisableShowOutsideMembersBanner.Params? = null
        var client_req_id: String? = null
        // Bit 1 stays set while client_req_id is absent, so the constructor default is used
        var mask0 = -1
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                // An explicit null for params throws unexpectedNull at once, while an absent
                // params throws missingProperty only after the object ends.
                0 -> params = paramsAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "params",
                    "params",
                    reader
                )
                1 -> {
                    client_req_id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "client_req_id",
                        "client_req_id", reader)
                    // Removing bit 1 from the all-ones mask leaves -3, which later selects the
                    // direct constructor.
                    mask0 = mask0 and 2.inv()
                }
                -1 -> {
                    // The unknown key's name and its whole value, nested objects included, are
                    // consumed so the loop resumes at the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Only one defaultable field exists, so -3 is the single mask meaning every default was
        // overridden.
        if (mask0 == -3) {
            return Organisation_DisableShowOutsideMembersBanner(
                params = params ?: throw Util.missingProperty("params", "params", reader),
                client_req_id = client_req_id as String)
        }
        // Matches the default-argument constructor's signature: Params, String, a primitive int
        // mask, and the marker class.
        val localConstructor: Constructor<Organisation_DisableShowOutsideMembersBanner> = this.constructorRef
            ?: Organisation_DisableShowOutsideMembersBanner::class.java.getDeclaredConstructor(
                Organisation_DisableShowOutsideMembersBanner.Params::class.java,
                String::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
        // The final null fills the marker parameter; with bit 1 set, the passed null client_req_id
        // is ignored and the default applies.
        return localConstructor.newInstance(
            params ?: throw Util.missingProperty("params", "params", reader),
            client_req_id,
            mask0,
            null)
    }
    
    override fun toJson(writer: JsonWriter, value_: Organisation_DisableShowOutsideMembersBanner?) {
        // This adapter does not write JSON null; nullSafe() supplies that behaviour.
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
     * 66 equals 21 for "GeneratedJsonAdapter(" plus 44 for the class name plus 1 for ")".
     */
    override fun toString(): String = buildString(66) {
        append("GeneratedJsonAdapter(")
            .append("Organisation_DisableShowOutsideMembersBanner")
            .append(')')
    }
}
