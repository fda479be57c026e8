package state

/**
 * The message state a new message's leading slash command asks for (the commands ConversationInput
 * offers): "/task text", "/bug text", "/pin text", "/taskto @name text", "/add email" and
 * "/remove email". Any other text is Plain.
 */
sealed class MkMessageState {

    class Plain(private val text: String) : MkMessageState() {
        fun text() = text
    }

    class Todo(private val text: String) : MkMessageState() {
        fun text() = text
    }

    class Bug(private val text: String) : MkMessageState() {
        fun text() = text
    }

    class Pinned(private val text: String) : MkMessageState() {
        fun text() = text
    }

    /** A task for the contact whose display name is assignee (the word after "@"). */
    class Assigned(private val assignee: String, private val text: String) : MkMessageState() {
        fun assignee() = assignee
        fun text() = text
    }

    /** "/remove email": remove that member from the conversation. */
    class Delete(private val email: String) : MkMessageState() {
        fun email() = email
    }

    /** "/add email": add that member to the conversation. */
    class Move(private val email: String) : MkMessageState() {
        fun email() = email
    }

    companion object {
        @JvmStatic
        fun parse(text: String): MkMessageState {
            val command = text.substringBefore(' ')
            val rest = text.substringAfter(' ', "").trim()
            return when (command) {
                "/task" -> Todo(rest)
                "/bug" -> Bug(rest)
                "/pin" -> Pinned(rest)
                "/taskto" -> Assigned(rest.substringBefore(' ').removePrefix("@"), rest.substringAfter(' ', "").trim())
                "/remove" -> Delete(rest)
                "/add" -> Move(rest)
                else -> Plain(text)
            }
        }
    }
}
