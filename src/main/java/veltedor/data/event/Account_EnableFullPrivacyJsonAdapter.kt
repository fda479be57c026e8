/*
 * Converts Account_EnableFullPrivacy to and from a JSON object with "params" and "client_req_id"
 * keys, passing each value to a delegate adapter obtained from Moshi. fromJson accepts the keys in
 * any order and records in a bit mask whether the defaulted client_req_id arrived. It then calls
 * either the plain constructor or a cached reflective one that lets the class supply its own
 * default. toJson writes both keys back every time.
 */
package veltedor.data.event

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class Account_EnableFullPrivacyJsonAdapter(moshi: Moshi) : JsonAdapter<Account_EnableFullPrivacy>()
{
    private val options =
        JsonReader.Options.of(
            "params",
            "client_req_id"
        )

    private val paramsAdapter: JsonAdapter<Account_EnableFullPrivacy.Params> =
        moshi.adapter(Account_EnableFullPrivacy.Params::class.java, emptySet(), "params")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "client_req_id")

    /**
     * Reflective constructor with the Kotlin default-argument signature, looked up on first need
     * and kept here so later reads skip the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<Account_EnableFullPrivacy>? = null

    override fun fromJson(reader: JsonReader): Account_EnableFullPrivacy {
        reader.beginObject()
        var params: Account_EnableFullPrivacy.Params? = null
        var clientReqId: String? = null

        // A cleared bit marks a defaulted parameter that was read from the JSON
        var mask = -1
        while (reader.hasNext()) {
            // Keys not listed in options come back as -1 and are skipped together with their
            // values, so extra fields are ignored.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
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
                    // client_req_id is the second constructor parameter, so its default bit is 2;
                    // clearing it turns -1 into -3.
                    mask = mask and 2.inv()
                }
            }
        }
        reader.endObject()

        // -3 means client_req_id was present, so the ordinary constructor can be called without
        // any defaults.
        if (mask == -3)
        {
            if (params == null) {
                throw Util.missingProperty("params", "params", reader)
            }

            return Account_EnableFullPrivacy(
                params,
                clientReqId as String
            )
        }

        var constructorRef = this.constructorRef
        if (constructorRef == null) {
            constructorRef = Account_EnableFullPrivacy::class.java.getDeclaredConstructor(
                Account_EnableFullPrivacy.Params::class.java, String::class.java, Integer.TYPE,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            )
            this.constructorRef = constructorRef
        }
        if (params == null) {
            throw Util.missingProperty("params", "params", reader)
        }
        // When client_req_id was absent the mask keeps bit 2 set, so the constructor substitutes
        // its own default for the null passed here; the trailing null fills the marker parameter.
        return constructorRef.newInstance(
            params,
            clientReqId,
            mask,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value_: Account_EnableFullPrivacy?) {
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
     * Capacity 47 is exactly the length of the result: 21 for the prefix, 25 for the class name, 1
     * for the parenthesis.
     */
    override fun toString(): String {
        return StringBuilder(47)
            .append("GeneratedJsonAdapter(").append("Account_EnableFullPrivacy").append(')')
            .toString()
    }
}
