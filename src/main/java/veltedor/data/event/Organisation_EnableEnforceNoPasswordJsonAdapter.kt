/*
 * Maps Organisation_EnableEnforceNoPassword to a two-key JSON object and back. Parsing accepts the
 * keys in any order, delegating params to the Params adapter Moshi supplies and client_req_id to
 * the String adapter. It builds the object only after endObject confirms that the object is
 * closed. Writing needs a non-null value and emits params, then client_req_id.
 */
package veltedor.data.event

import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class Organisation_EnableEnforceNoPasswordJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Organisation_EnableEnforceNoPassword>() {

    private val options: JsonReader.Options = JsonReader.Options.of("params", "client_req_id")

    private val paramsAdapter: JsonAdapter<Organisation_EnableEnforceNoPassword.Params> =
        moshi.adapter(Organisation_EnableEnforceNoPassword.Params::class.java,
                              emptySet(),
                              "params")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "client_req_id")

    override fun toString(): String = "GeneratedJsonAdapter(${"Organisation_EnableEnforceNoPassword"})"

    override fun fromJson(reader: JsonReader): Organisation_EnableEnforceNoPassword? {
        reader.beginObject()
        // Bit 1 is cleared once client_req_id is read; -3 means no default value is needed.
        var localConstructorMask = -1
        var params: Organisation_EnableEnforceNoPassword.Params? =
            null
        var clientReqId: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> params = paramsAdapter.fromJson(reader) ?: throw
                    Util.unexpectedNull("params", "params", reader)
                1 -> {
                    clientReqId = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("client_req_id", "client_req_id", reader)
                    // Once this bit is cleared, the mask no longer asks the constructor for a
                    // default, so the id from the JSON is kept exactly as sent rather than
                    // regenerated.
                    localConstructorMask = localConstructorMask and 0x2.inv()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The cast below holds because a -3 mask can only come from the branch that stored a
        // non-null clientReqId.
        return if (localConstructorMask == -3) {
            Organisation_EnableEnforceNoPassword(
                params = params ?: throw Util.missingProperty("params", "params", reader),
                client_req_id = clientReqId as String
            )
        } else {
            val constructorRef = this.constructorRef ?: Organisation_EnableEnforceNoPassword::class.java
                .getDeclaredConstructor(Organisation_EnableEnforceNoPassword.Params::class.java,String::class.java,Int::class.javaPrimitiveType,Util.DEFAULT_CONSTRUCTOR_MARKER)
                .also { this.constructorRef = it }
            // Arguments follow the synthetic constructor's order: params, the possibly null id,
            // the mask and a null marker. params is checked first, so a missing params fails
            // before any reflective call is made.
            constructorRef.newInstance(
                params ?: throw Util.missingProperty("params", "params", reader),
                clientReqId,
                localConstructorMask,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: Organisation_EnableEnforceNoPassword?) {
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

    /**
     * Cached across fromJson calls and volatile, so a constructor found on one thread is visible
     * to others.
     */
    @Volatile private
    var constructorRef: Constructor<Organisation_EnableEnforceNoPassword>? = null
}
