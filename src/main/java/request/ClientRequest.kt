package request

/**
 * Base of every client event (veltedor.data.event.*). EventTypes maps each subclass to its URN
 * under "mk_event_type"; the JSON of an event itself holds only its params and client_req_id.
 */
abstract class ClientRequest {
    /**
     * Id the server echoes in its "request" record, so the queued event can be matched and removed.
     */
    abstract val client_req_id: String

    /**
     * The event's URN, e.g. "urn:veltedor:client:message:add_plain".
     */
    abstract val urn: String

    fun getClientReqId(): String = client_req_id
}
