/*
 * Maps Organisation_DisableCreatePremiumConversations to and from JSON with the keys params and
 * client_req_id, ignoring any other keys on input. Reading fills local variables and uses mask0 to
 * track whether client_req_id arrived. The request is then built through the primary constructor,
 * or, when the ID is missing, through Kotlin's default-arguments constructor so that
 * EventTypes.generateId() supplies it. That constructor is found by reflection once and kept in
 * constructorRef. Writing emits params, then client_req_id.
 */
package veltedor.data.event

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * [JsonAdapter] for [Organisation_DisableCreatePremiumConversations].
 *
 * @see Organisation_DisableCreatePremiumConversations
 */
class Organisation_DisableCreatePremiumConversationsJsonAdapter(moshi: Moshi) :
    JsonAdapter<Organisation_DisableCreatePremiumConversations>() {
    // region Struct Fields
    private val options: JsonReader.Options = JsonReader.Options.of("params", "client_req_id")

    /**
     * Decodes and encodes the nested object that holds organisation_id.
     */
    private val paramsAdapter: JsonAdapter<Organisation_DisableCreatePremiumConversations.Params> =
        moshi.adapter(Organisation_DisableCreatePremiumConversations.Params::class.java, emptySet(), "params")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "client_req_id")
    // endregion

    // region Serialization
    @Volatile
    private var constructorRef: Constructor<Organisation_DisableCreatePremiumConversations>? = null

    override fun fromJson(reader: JsonReader): Organisation_DisableCreatePremiumConversations {
        var params: Organisation_DisableCreatePremiumConversations.Params? = null
        var clientReqId: String? = null
        // Bit 1 (value 2) tracks client_req_id and stays set unless that key is read. Example:
        // input with only params ends with mask0 = -1, while input with both keys ends with
        // 0xFFFFFFFD.
        var mask0 = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    params = paramsAdapter.fromJson(reader)
                    if (params == null) {
                        // A JSON null for params is rejected here, rather than waiting for the
                        // missing-property check after the loop.
                        throw Util.unexpectedNull("params", "params", reader)
                    }
                }
                1 -> {
                    clientReqId = stringAdapter.fromJson(reader)
                    if (clientReqId == null) {
                        throw Util.unexpectedNull("client_req_id", "client_req_id", reader)
                    }
                    mask0 = mask0 and 0xFFFFFFFD.toInt()
                }
                -1 -> {
                    // For an unknown key, both the name and its value must be consumed so the loop
                    // stays aligned on the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // Every defaulted property was read, so the primary constructor can be used directly
        if (mask0 == 0xFFFFFFFD.toInt()) {
            // Reached only when client_req_id was read, so the cast cannot fail. params may still
            // be absent, and then a missing-property error is raised.
            return Organisation_DisableCreatePremiumConversations(
                params = params ?: throw Util.missingProperty("params", "params", reader),
                client_req_id = clientReqId as String,
            )
        }

        // Otherwise the synthetic constructor fills in the defaults flagged in the mask
        var localConstructorRef = this.constructorRef
        if (localConstructorRef == null) {
            // The parameter list mirrors the two properties plus the int mask and marker that
            // Kotlin adds for default arguments. It must change whenever the class's constructor
            // changes.
            localConstructorRef = Organisation_DisableCreatePremiumConversations::class.java.getDeclaredConstructor(
                /* parameterTypes = */ Organisation_DisableCreatePremiumConversations.Params::class.java,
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

    override fun toJson(writer: JsonWriter, conversations: Organisation_DisableCreatePremiumConversations?) {
        if (conversations == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()

        // params
        writer.name("params")
        paramsAdapter.toJson(writer, conversations.params)

        // client_req_id
        writer.name("client_req_id")
        stringAdapter.toJson(writer, conversations.client_req_id)

        writer.endObject()
    }
    // endregion

    override fun toString(): String =
        "GeneratedJsonAdapter(Organisation_DisableCreatePremiumConversations)"
}
