/*
 * Converts MySection_Task_Sync objects to and from a JSON object with the keys params and
 * client_req_id. fromJson reads the object once. It hands params to a nested adapter and
 * client_req_id to a String adapter, and a bitmask records whether client_req_id was present. The
 * mask then picks either the plain constructor or Kotlin's default-arguments constructor. That
 * second constructor is found by reflection on first use and cached in constructorRef. toJson
 * writes the same two keys in a fixed order.
 */
package veltedor.data.event

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * [JsonAdapter] for [MySection_Task_Sync].
 *
 * @see MySection_Task_Sync
 */
class MySection_Task_SyncJsonAdapter(moshi: Moshi) : JsonAdapter<MySection_Task_Sync>() {
    // region Struct Fields
    private val options: JsonReader.Options = JsonReader.Options.of("params", "client_req_id")

    /**
     * Taken from the Moshi instance passed to the constructor, once per adapter, so decoding of
     * the nested Params follows whatever adapter that Moshi supplies.
     */
    private val paramsAdapter: JsonAdapter<MySection_Task_Sync.Params> =
        moshi.adapter(MySection_Task_Sync.Params::class.java, emptySet(), "params")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "client_req_id")
    // endregion

    // region Serialization
    @Volatile
    private var constructorRef: Constructor<MySection_Task_Sync>? = null

    override fun fromJson(reader: JsonReader): MySection_Task_Sync {
        var params: MySection_Task_Sync.Params? = null
        var clientReqId: String? = null
        // Starts with every bit set. Bit 1 stands for client_req_id and is cleared only when that
        // key is read, so a final value of -1 means the ID must come from its default.
        var mask0 = -1

        reader.beginObject()
        while (reader.hasNext()) {
            // selectName gives 0 for params, 1 for client_req_id and -1 for any other name. A
            // repeated key is read again, and its last value wins.
            when (reader.selectName(options)) {
                0 -> {
                    params = paramsAdapter.fromJson(reader)
                    if (params == null) {
                        throw Util.unexpectedNull("params", "params", reader)
                    }
                }
                1 -> {
                    clientReqId = stringAdapter.fromJson(reader)
                    if (clientReqId == null) {
                        throw Util.unexpectedNull("client_req_id", "client_req_id", reader)
                    }
                    // Clears bit 1: -1 and 0xFFFFFFFD gives 0xFFFFFFFD (-3). Repeating the step
                    // leaves the same value.
                    mask0 = mask0 and 0xFFFFFFFD.toInt()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // Every defaulted property was read, so the primary constructor can be used directly
        if (mask0 == 0xFFFFFFFD.toInt()) {
            return MySection_Task_Sync(
                params = params ?: throw Util.missingProperty("params", "params", reader),
                client_req_id = clientReqId as String,
            )
        }

        // Otherwise the synthetic constructor fills in the defaults flagged in the mask
        var localConstructorRef = this.constructorRef
        if (localConstructorRef == null) {
            localConstructorRef = MySection_Task_Sync::class.java.getDeclaredConstructor(
                /* parameterTypes = */ MySection_Task_Sync.Params::class.java,
                /* parameterTypes = */ String::class.java,
                /* parameterTypes = */ Int::class.javaPrimitiveType,
                /* parameterTypes = */ Util.DEFAULT_CONSTRUCTOR_MARKER,
            ).also {
                this.constructorRef = it
            }
        }

        return localConstructorRef.newInstance(
            // args[0] : params
            params ?: throw Util.missingProperty("params", "params", reader),

            // args[1] : clientReqId
            clientReqId,

            // args[2] : mask0
            mask0,

            // args[3] : default constructor marker
            null,
        )
    }

    override fun toJson(writer: JsonWriter, sync: MySection_Task_Sync?) {
        // Nullable values are meant to go through Moshi's nullSafe wrapper, so a bare null fails
        // here.
        if (sync == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()

        // params
        writer.name("params")
        paramsAdapter.toJson(writer, sync.params)

        // client_req_id
        writer.name("client_req_id")
        stringAdapter.toJson(writer, sync.client_req_id)

        writer.endObject()
    }
    // endregion

    override fun toString(): String =
        "GeneratedJsonAdapter(MySection_Task_Sync)"
}
