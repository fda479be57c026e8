package request

/**
 * An event that adds a new message to a conversation.
 */
interface ConversationScoped : ConversationIdSource {
    val message: String?
    val subject: String?
}
