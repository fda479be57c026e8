package app.chat.json

/**
 * Presence of an account: when it was last active (epoch seconds, null when unknown), account-wide
 * (conversationId null) or in one conversation. A later timestamp compares greater; null is older
 * than any time.
 */
data class PresenceInfo(
    val accountId: String,
    val conversationId: String?,
    val timestamp: Long?
) : Comparable<PresenceInfo> {

    override fun compareTo(other: PresenceInfo): Int = compareValues(timestamp, other.timestamp)
}
