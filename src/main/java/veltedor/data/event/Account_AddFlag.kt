/*
 * Describes a client request that adds one flag to the account, carrying its parameters and a
 * request id that defaults to a newly generated one. Equality, hashing and text form cover both
 * the params and the id, so two requests with the same flag but different ids are not equal.
 */
package veltedor.data.event

import com.squareup.moshi.JsonClass
import request.ClientRequest

@JsonClass(generateAdapter = true)
class Account_AddFlag(
    val params: Params,
        client_req_id: String = EventTypes.generateId()
) : ClientRequest() {

    override val client_req_id = client_req_id

    override val urn = "urn:veltedor:client:account:add_flag"

    /**
     * Lets callers pass just the flag string; the id comes from the default.
     */
    constructor(client_flag: String) : this(Params(client_flag))

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other?.javaClass != javaClass) return false

        other as Account_AddFlag

        if (params != other.params) return false
        if (client_req_id != other.client_req_id) return false

        return true
    }

    /**
     * Combines as params hash × 31 + id hash, matching the fields equals compares.
     */
    override fun hashCode(): Int {
        return params.hashCode().times(31).plus(client_req_id.hashCode())
    }

    override fun toString(): String {
        return "Account_AddFlag(params=$params, client_req_id=$client_req_id)"
    }

    companion object

    @JsonClass(generateAdapter = true)
    class Params(
            val client_flag: String
    ) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other?.javaClass != javaClass) return false

            other as Params

            if (client_flag != other.client_flag) return false

            return true
        }

        override fun hashCode(): Int {
            return client_flag.hashCode()
        }

        override fun toString(): String {
            return "Params(client_flag=$client_flag)"
        }
    }
}
