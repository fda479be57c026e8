/*
 * Reads and writes Account_GlobalSearch as a JSON object with "params" and "client_req_id",
 * delegating the nested Params and the id string to Moshi adapters. fromJson rejects explicit
 * nulls and a missing params key. It uses a bit mask to choose between the direct constructor and
 * a cached default-argument constructor that generates an id when none was sent. toJson emits both
 * keys in a fixed order.
 */
package veltedor.data.event

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class Account_GlobalSearchJsonAdapter(moshi: Moshi) : JsonAdapter<Account_GlobalSearch>()
{
    private val options =
        JsonReader.Options.of(
            "params",
            "client_req_id"
        )

    /**
     * Params holds search_str, sync_cursor and limit, and its JSON handling is left entirely to
     * this delegate.
     */
    private val paramsAdapter: JsonAdapter<Account_GlobalSearch.Params> =
        moshi.adapter(Account_GlobalSearch.Params::class.java, emptySet(), "params")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "client_req_id")

    @Volatile
    private var constructorRef: Constructor<Account_GlobalSearch>? = null

    override fun fromJson(reader: JsonReader): Account_GlobalSearch {
        reader.beginObject()
        var params: Account_GlobalSearch.Params? = null
        var clientReqId: String? = null

        // A cleared bit marks a defaulted parameter that was read from the JSON
        var mask = -1
        // Each pair is consumed once, so a repeated key simply overwrites the value read earlier.
        while (reader.hasNext()) {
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
                    // Example: {"params":{...},"client_req_id":"abc"} clears bit 2, giving mask -3
                    // and the direct constructor call below.
                    mask = mask and 2.inv()
                }
            }
        }
        reader.endObject()

        if (mask == -3)
        {
            if (params == null) {
                throw Util.missingProperty("params", "params", reader)
            }

            return Account_GlobalSearch(
                params,
                clientReqId as String
            )
        }

        // The local copy reads the volatile field once; if it is still null, the constructor is
        // fetched by reflection and stored for later reads.
        var constructorRef = this.constructorRef
        if (constructorRef == null) {
            constructorRef = Account_GlobalSearch::class.java.getDeclaredConstructor(
                Account_GlobalSearch.Params::class.java, String::class.java, Integer.TYPE,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            )
            this.constructorRef = constructorRef
        }
        if (params == null) {
            throw Util.missingProperty("params", "params", reader)
        }
        // For input containing only "params", mask stays -1 and clientReqId stays null, so the id
        // comes from EventTypes.generateId().
        return constructorRef.newInstance(
            params,
            clientReqId,
            mask,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value_: Account_GlobalSearch?) {
        // Nullable values must go through nullSafe(), which handles null before this adapter is
        // reached.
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
        // 42 is the 21-character prefix plus the 20-character class name plus the closing
        // parenthesis.
        return StringBuilder(42)
            .append("GeneratedJsonAdapter(").append("Account_GlobalSearch").append(')')
            .toString()
    }
}
