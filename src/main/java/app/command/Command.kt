package app.command

/**
 * A command typed into the message field instead of a message: "/status" opens the status
 * screen, "/debug value" is a debug command. Any other text gives null.
 */
sealed class Command {

    object SetStatus : Command()

    class Debug(val value: String) : Command()

    companion object {
        fun parse(text: String): Command? {
            val command = text.trim().substringBefore(' ')
            return when (command) {
                "/status" -> SetStatus
                "/debug" -> Debug(text.trim().substringAfter(' ', "").trim())
                else -> null
            }
        }
    }
}
