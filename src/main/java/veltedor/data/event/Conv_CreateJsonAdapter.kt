/*
 * Converts Conv_Create to and from JSON with the keys "params" and "client_req_id", using Moshi.
 * Parsing walks the object once, delegates each value and marks the id as seen in a bit mask. When
 * the id arrived, the primary constructor is called. Otherwise a default-arguments constructor is
 * fetched by reflection once and reused, and it receives the mask.
 */
package veltedor.data.event

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class Conv_CreateJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Conv_Create>() {
    private val options: JsonReader.Options = JsonReader.Options.of(
        "params",
        "client_req_id")

    private val paramsAdapter: JsonAdapter<Conv_Create.Params> =
            moshi.adapter(Conv_Create.Params::class.java, emptySet(), "params")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "client_req_id")

    @Volatile
    private var constructorRef: Constructor<Conv_Create>? = null

    override fun fromJson(reader: JsonReader): Conv_Create {
        // Only bit 0x2 matters: it stays set while client_req_id is missing and tells the
        // constructor to use its default.
        var mask0 = -1
        var params: Conv_Create.Params? = null
        var client_req_id: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // "params" has no default, so it never touches the mask; its absence is reported
                // after endObject instead.
                0 -> params = paramsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("params",
                    "params", reader)
                1 -> {
                    client_req_id = stringAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("client_req_id", "client_req_id", reader)
                    mask0 = mask0 and 0x2.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // After reading the id, -1 with 0x2 cleared equals -3, which is exactly 0x2.inv().
        if (mask0 == 0x2.inv()) {
            return Conv_Create(
                params = params ?: throw Util.missingProperty("params", "params", reader),
                client_req_id = client_req_id as String
            )
        }
        // Cached after the first miss, so later objects without an id skip the reflective lookup.
        val localConstructor: Constructor<Conv_Create> =
                this.constructorRef ?:
                Conv_Create::class.java.getDeclaredConstructor(Conv_Create.Params::class.java,
                String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                    this.constructorRef = it
                }
        // "params" is checked here too, so an object with neither key fails on params rather than
        // reaching the constructor.
        return localConstructor.newInstance(
            params ?: throw Util.missingProperty("params", "params", reader),
            client_req_id,
            mask0,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value_: Conv_Create?) {
        if(value_ == null)
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("params")
        paramsAdapter.toJson(writer, value_.params)
        writer.name("client_req_id")
        stringAdapter.toJson(writer, value_.client_req_id)
        writer.endObject()
    }

    /**
     * 21 for the prefix, 11 for "Conv_Create" and 1 for ')' give the capacity of 33.
     */
    override fun toString(): String = buildString(33) {
        append("GeneratedJsonAdapter(").append("Conv_Create").append(')') }
}
