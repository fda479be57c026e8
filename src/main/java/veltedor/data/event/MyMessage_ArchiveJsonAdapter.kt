/*
 * Reads and writes MyMessage_Archive as a JSON object with the keys "params" and "client_req_id",
 * handing each value to an adapter from the Moshi instance. fromJson takes the keys in any order,
 * skips unknown ones and records in mask0 whether client_req_id appeared. It then uses the primary
 * constructor, or, if that key was absent, a reflected default-argument constructor cached in
 * constructorRef. toJson writes both keys, params first.
 */
package veltedor.data.event

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class MyMessage_ArchiveJsonAdapter(moshi: Moshi) : JsonAdapter<MyMessage_Archive>() {
    /**
     * selectName returns the index in this list: 0 for params, 1 for client_req_id, -1 otherwise.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("params", "client_req_id")
    private val paramsAdapter: JsonAdapter<MyMessage_Archive.Params> =
            moshi.adapter(MyMessage_Archive.Params::class.java, emptySet<Annotation>(), "params")
    private val stringAdapter: JsonAdapter<String> =
            moshi.adapter(String::class.java, emptySet<Annotation>(), "client_req_id")
    @Volatile
    private var constructorRef: Constructor<MyMessage_Archive>? = null

    override fun toString(): String {
        return buildString(39) { append("GeneratedJsonAdapter(").append("MyMessage_Archive").append(')') }
    }

    override fun fromJson(reader: JsonReader): MyMessage_Archive {
        reader.beginObject()
        var params: MyMessage_Archive.Params? = null
        var clientReqId: String? = null
        // A set bit makes the default-argument constructor use the default for that parameter; -1
        // sets every bit, and only bit 1, for client_req_id, is ever cleared.
        var mask0 = -1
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
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -1 with bit 1 cleared equals 0xfffffffd, so this holds just when client_req_id was read
        // and clientReqId is non-null.
        if (mask0 == 0xfffffffd.toInt()) {
            return MyMessage_Archive(
                    params = params ?: throw Util.missingProperty("params", "params", reader),
                    client_req_id = clientReqId as String
            )
        } else {
            // The constructor is looked up once and then reused. Because bit 1 is still set, the
            // null passed for clientReqId is replaced by the class's own default.
            val localConstructorRef = this.constructorRef ?:
                    MyMessage_Archive::class.java.getDeclaredConstructor(MyMessage_Archive.Params::class.java, String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            return localConstructorRef.newInstance(
                    params ?: throw Util.missingProperty("params", "params", reader),
                    clientReqId,
                    mask0,
                    null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: MyMessage_Archive?) {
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
}
