/*
 * Converts Organisation_EnableCreatePremiumConversations to and from a JSON object with the keys
 * params and client_req_id. fromJson passes each name through the options table and hands its
 * value to the nested params adapter or the String adapter. It also records in a bit mask whether
 * client_req_id appeared. toJson writes both keys back in a fixed order. When client_req_id is
 * absent, construction goes through the Kotlin default-argument constructor, which is found by
 * reflection once and then kept in constructorRef.
 */
package veltedor.data.event

import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class Organisation_EnableCreatePremiumConversationsJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Organisation_EnableCreatePremiumConversations>() {

    /**
     * Each name's position is the index that selectName returns, so branch 0 is params and branch
     * 1 is client_req_id; reordering these strings means renumbering the when branches below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("params", "client_req_id")

    private val paramsAdapter: JsonAdapter<Organisation_EnableCreatePremiumConversations.Params> =
        moshi.adapter(Organisation_EnableCreatePremiumConversations.Params::class.java,
                              emptySet(),
                              "params")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "client_req_id")

    override fun toString(): String = "GeneratedJsonAdapter(${"Organisation_EnableCreatePremiumConversations"})"

    override fun fromJson(reader: JsonReader): Organisation_EnableCreatePremiumConversations? {
        reader.beginObject()
        // Bit 1 is cleared once client_req_id is read; -3 means no default value is needed.
        var localConstructorMask = -1
        var params: Organisation_EnableCreatePremiumConversations.Params? =
            null
        var clientReqId: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null for either key throws at once rather than leaving the local unset,
                // and a key seen twice keeps its last value.
                0 -> params = paramsAdapter.fromJson(reader) ?: throw
                    Util.unexpectedNull("params", "params", reader)
                1 -> {
                    clientReqId = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("client_req_id", "client_req_id", reader)
                    localConstructorMask = localConstructorMask and 0x2.inv()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: with both keys present, the mask starts at -1 and has bit 0x2 cleared, giving
        // -3, so the plain constructor runs; without client_req_id it stays -1 and the else branch
        // lets the constructor's default supply the id.
        return if (localConstructorMask == -3) {
            Organisation_EnableCreatePremiumConversations(
                params = params ?: throw Util.missingProperty("params", "params", reader),
                client_req_id = clientReqId as String
            )
        } else {
            val constructorRef = this.constructorRef ?: Organisation_EnableCreatePremiumConversations::class.java
                .getDeclaredConstructor(Organisation_EnableCreatePremiumConversations.Params::class.java,String::class.java,Int::class.javaPrimitiveType,Util.DEFAULT_CONSTRUCTOR_MARKER)
                .also { this.constructorRef = it }
            constructorRef.newInstance(
                params ?: throw Util.missingProperty("params", "params", reader),
                clientReqId,
                localConstructorMask,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: Organisation_EnableCreatePremiumConversations?) {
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

    @Volatile private
    var constructorRef: Constructor<Organisation_EnableCreatePremiumConversations>? = null
}
