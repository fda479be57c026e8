/*
 * Describes a client request that changes the account password, carrying the new and old password
 * in params and a request id that defaults to a newly generated one. Equality, hashing and text
 * form include every field, so requests differing only in id are unequal.
 */
package veltedor.data.event

import com.squareup.moshi.JsonClass
import request.ClientRequest

@JsonClass(generateAdapter = true)
class Account_ChangePassword(
    val params: Params,
        client_req_id: String = EventTypes.generateId()
) : ClientRequest() {

    override val client_req_id = client_req_id

    /**
     * Fixed identifier of this request type, the same for every instance.
     */
    override val urn = "urn:veltedor:client:account:change_password"

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other?.javaClass != javaClass) return false

        other as Account_ChangePassword

        if (params != other.params) return false
        if (client_req_id != other.client_req_id) return false

        return true
    }

    override fun hashCode(): Int {
        // Combines as params hash × 31 + id hash, over the same fields equals checks.
        return params.hashCode().times(31).plus(client_req_id.hashCode())
    }

    override fun toString(): String {
        return "Account_ChangePassword(params=$params, client_req_id=$client_req_id)"
    }

    companion object

    @JsonClass(generateAdapter = true)
    class Params(
            val password: String,
            val old_password: String
    ) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other?.javaClass != javaClass) return false

            other as Params

            if (password != other.password) return false
            if (old_password != other.old_password) return false

            return true
        }

        /**
         * Combines as password hash × 31 + old password hash.
         */
        override fun hashCode(): Int {
            return password.hashCode().times(31).plus(old_password.hashCode())
        }

        override fun toString(): String {
            return "Params(password=$password, old_password=$old_password)"
        }
    }
}
