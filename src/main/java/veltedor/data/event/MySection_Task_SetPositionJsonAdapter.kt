/*
 * Serializes MySection_Task_SetPosition as a JSON object with params and client_req_id, with the
 * nullable prev_section_id handled inside the params adapter. fromJson collects both values and
 * skips unknown keys. It uses mask0 to choose between the primary constructor and the cached
 * defaults constructor, which fills in client_req_id when the key is absent. params is mandatory,
 * so a missing or null params throws. toJson writes the same two keys in the same order, and
 * reading that output back takes the direct-constructor path.
 */
package veltedor.data.event

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class MySection_Task_SetPositionJsonAdapter(moshi: Moshi) : JsonAdapter<MySection_Task_SetPosition>() {
    /**
     * selectName yields 0 for params and 1 for client_req_id; reordering these names would swap
     * the when branches.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("params", "client_req_id")
    private val paramsAdapter: JsonAdapter<MySection_Task_SetPosition.Params> =
        moshi.adapter<MySection_Task_SetPosition.Params>(MySection_Task_SetPosition.Params::class.java,
            emptySet(), "params")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
        emptySet(), "client_req_id")

    /**
     * A single reflective lookup is stored here and shared by all later fallback parses;
     * concurrent first calls may each store one.
     */
    @Volatile
    private var constructorRef: Constructor<MySection_Task_SetPosition>? = null

    /**
     * 48 = 21 characters of prefix + 26 of "MySection_Task_SetPosition" + 1 closing parenthesis.
     */
    override fun toString(): String = buildString(48) {
        append("GeneratedJsonAdapter(").append("MySection_Task_SetPosition").append(')')
    }

    override fun fromJson(reader: JsonReader): MySection_Task_SetPosition {
        reader.beginObject()
        var params: MySection_Task_SetPosition.Params? = null
        var client_req_id: String? = null
        // -1 sets all bits; clearing bit 0x2 below marks client_req_id as supplied, and no other
        // bit is touched.
        var mask0 = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> params = paramsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("params",
                    "params", reader)
                1 -> {
                    // A null id is an error rather than a reason to default; only a missing key
                    // lets the default apply.
                    client_req_id = stringAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("client_req_id", "client_req_id", reader)
                    // Marks client_req_id as present so its default value is not used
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
        // -3 is the only value mask0 reaches after a non-null client_req_id is read, so the as
        // String cast cannot fail here.
        if (mask0 == 0xFFFFFFFD.toInt()) {
            return MySection_Task_SetPosition(
                    params = params ?: throw Util.missingProperty("params", "params", reader),
                    client_req_id = client_req_id as String
            )
        } else {
            // This branch runs when client_req_id was absent, for example
            // {"params":{"section_id":"a","prev_section_id":null}}, so mask0 is still -1.
            val localConstructor: Constructor<MySection_Task_SetPosition> = this.constructorRef
                    ?: MySection_Task_SetPosition::class.java.getDeclaredConstructor(
                            MySection_Task_SetPosition.Params::class.java,
                            String::class.java,
                            Int::class.javaPrimitiveType,
                            Util.DEFAULT_CONSTRUCTOR_MARKER
                    ).also { this.constructorRef = it }
            // The trailing null fills the marker parameter; the constructor reads mask0 to
            // generate client_req_id instead of using the null passed for it.
            return localConstructor.newInstance(
                    params ?: throw Util.missingProperty("params", "params", reader),
                    client_req_id,
                    mask0,
                    null
            )
        }
    }

    /**
     * Both keys are always emitted, so output from this method always carries an explicit
     * client_req_id.
     */
    override fun toJson(writer: JsonWriter, value_: MySection_Task_SetPosition?) {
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
