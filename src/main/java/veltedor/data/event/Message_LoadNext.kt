/*
 * Models a client request whose Params carry a conversation_id and message_nr, with a fixed urn
 * and a client_req_id that falls back to EventTypes.generateId() when omitted; Moshi reads and
 * writes it through its generated adapter.
 */
package veltedor.data.event

import com.squareup.moshi.JsonClass
import request.ClientRequest

@JsonClass(generateAdapter = true)
data class Message_LoadNext(
    val params: Params,
    override val client_req_id: String = EventTypes.generateId()
) : ClientRequest() {
    /**
     * Declared in the body, so equals, hashCode, copy and the adapter's JSON leave it out.
     */
    override val urn: String = "urn:veltedor:client:message:load_next"

    @JsonClass(generateAdapter = true)
    class Params(
        val conversation_id: String,
        val message_nr: Long
    ) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Params) return false
            if (conversation_id != other.conversation_id) return false
            if (message_nr != other.message_nr) return false
            return true
        }

        override fun hashCode(): Int {
            var result = conversation_id.hashCode()
            result = 31 * result + message_nr.hashCode()
            return result
        }

        override fun toString(): String {
            return "Params(conversation_id=$conversation_id, message_nr=$message_nr)"
        }
    }

    companion object
}
