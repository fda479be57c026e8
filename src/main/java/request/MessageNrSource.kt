package request

/**
 * An event about one message of a conversation; EventsHelper stores both ids with the queued event.
 */
interface MessageNrSource : ConversationIdSource {
    val messageNr: Long
}
