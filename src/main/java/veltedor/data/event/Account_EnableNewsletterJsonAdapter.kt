/*
 * Maps Account_EnableNewsletter to a JSON object holding "params" and "client_req_id", with each
 * value handled by a delegate adapter from Moshi. Reading accepts the keys in any order, rejects
 * explicit nulls and requires params. It also records in a mask whether client_req_id appeared; if
 * it did not, a cached reflective constructor lets the class default generate the id. Writing
 * always emits both keys, params first.
 */
package veltedor.data.event

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class Account_EnableNewsletterJsonAdapter(moshi: Moshi) : JsonAdapter<Account_EnableNewsletter>()
{
    private val options =
        JsonReader.Options.of(
            "params",
            "client_req_id"
        )

    private val paramsAdapter: JsonAdapter<Account_EnableNewsletter.Params> =
        moshi.adapter(Account_EnableNewsletter.Params::class.java, emptySet(), "params")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "client_req_id")

    /**
     * Volatile, so a constructor cached by one thread is visible to others; it stays null until
     * the first object without client_req_id is read.
     */
    @Volatile
    private var constructorRef: Constructor<Account_EnableNewsletter>? = null

    override fun fromJson(reader: JsonReader): Account_EnableNewsletter {
        reader.beginObject()
        var params: Account_EnableNewsletter.Params? = null
        var clientReqId: String? = null

        // A cleared bit marks a defaulted parameter that was read from the JSON
        var mask = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A JSON null for params is rejected here, while a missing params key is
                    // rejected after the loop through missingProperty.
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
                    mask = mask and 2.inv()
                }
            }
        }
        reader.endObject()

        // Only bit 2 can ever be cleared, so mask is either -1 (id absent) or -3 (id present); -3
        // avoids reflection.
        if (mask == -3)
        {
            if (params == null) {
                throw Util.missingProperty("params", "params", reader)
            }

            return Account_EnableNewsletter(
                params,
                clientReqId as String
            )
        }

        var constructorRef = this.constructorRef
        if (constructorRef == null) {
            // The synthetic constructor takes the two properties, an int mask and a marker type in
            // that order, and newInstance below must pass its arguments in the same order.
            constructorRef = Account_EnableNewsletter::class.java.getDeclaredConstructor(
                Account_EnableNewsletter.Params::class.java, String::class.java, Integer.TYPE,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            )
            this.constructorRef = constructorRef
        }
        if (params == null) {
            throw Util.missingProperty("params", "params", reader)
        }
        // With mask -1, bit 2 tells the constructor to ignore the null clientReqId and call
        // EventTypes.generateId() instead.
        return constructorRef.newInstance(
            params,
            clientReqId,
            mask,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value_: Account_EnableNewsletter?) {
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

    override fun toString(): String {
        // Capacity 46 is exactly the result length: 21 for the prefix, 24 for the class name, 1
        // for the closing parenthesis.
        return StringBuilder(46)
            .append("GeneratedJsonAdapter(").append("Account_EnableNewsletter").append(')')
            .toString()
    }
}
