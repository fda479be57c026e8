package request

/**
 * An event about a task section of a conversation.
 */
interface ConversationRequest : ConversationIdSource {
    val sectionId: String?
}
