/*
 * Describes a client request that changes account settings, carried as one settings string in
 * params alongside a request id that defaults to a newly generated one. Equality, hashing and text
 * form use all fields, so the same settings with different ids compare unequal.
 */
package veltedor.data.event

import com.squareup.moshi.JsonClass
import request.ClientRequest

@JsonClass(generateAdapter = true)
class Account_ChangeSettings(
    val params: Params,
        client_req_id: String = EventTypes.generateId()
) : ClientRequest() {

    override val client_req_id = client_req_id

    override val urn = "urn:veltedor:client:account:change_settings"

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other?.javaClass != javaClass) return false

        other as Account_ChangeSettings

        if (params != other.params) return false
        if (client_req_id != other.client_req_id) return false

        return true
    }

    /**
     * Combines as params hash × 31 + id hash, consistent with equals.
     */
    override fun hashCode(): Int {
        return params.hashCode().times(31).plus(client_req_id.hashCode())
    }

    override fun toString(): String {
        return "Account_ChangeSettings(params=$params, client_req_id=$client_req_id)"
    }

    companion object

    @JsonClass(generateAdapter = true)
    class Params(
            val client_settings: String
    ) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other?.javaClass != javaClass) return false

            other as Params

            if (client_settings != other.client_settings) return false

            return true
        }

        /**
         * Uses the single field's hash, matching the one field equals compares.
         */
        override fun hashCode(): Int {
            return client_settings.hashCode()
        }

        override fun toString(): String {
            return "Params(client_settings=$client_settings)"
        }
    }
}
