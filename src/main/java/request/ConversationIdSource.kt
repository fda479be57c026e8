package request

/**
 * An event bound to one conversation; EventsHelper stores the id with the queued event.
 */
interface ConversationIdSource {
    val conversationId: String?
}
