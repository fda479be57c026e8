/*
 * A request tagged with the edit urn. Its Params hold the conversation, the message number, the
 * new text, and an optional subject, attachment URLs and source message number. client_req_id
 * defaults to EventTypes.generateId().
 */
package veltedor.data.event

import request.ClientRequest
import request.MessageNrSource
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Message_Edit(

        val params: Params,

        override val client_req_id: String = EventTypes.generateId()
) : ClientRequest(), MessageNrSource {

    @JsonClass(generateAdapter = true)
    data class Params(

            val conversation_id: String,

            val message_nr: Long,

            val message: String,

            val subject: String?,

            val attachment_urls: List<String>?,

            val from_message_nr: Long?
    )

    /**
     * Builds Params from flat arguments in the same order, and client_req_id takes its default.
     */
    constructor(
            conversation_id: String,
            messageNr: Long,
            message: String,
            subject: String?,
            attachmentUrls: List<String>?,
            fromMessageNr: Long?
    ) : this(Params(conversation_id, messageNr, message, subject, attachmentUrls, fromMessageNr))

    override val urn = "urn:veltedor:client:message:edit"

    /**
     * Both MessageNrSource values are read straight from params.
     */
    override val conversationId
        get() = params.conversation_id

    override val messageNr
        get() = params.message_nr

    companion object

}
