package app.chat.json

/**
 * An account's status: an emoji and a short text, e.g. ("🌴", "On vacation").
 */
data class Status(val emoji: String, val text: String)
