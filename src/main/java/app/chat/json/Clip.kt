package app.chat.json

/**
 * Content copied inside the app: a message (MessageClip) or a file (FileClip). The full clip is
 * kept as JSON, labelled by its type.
 */
abstract class Clip {
    /**
     * Plain text of the clip; null when it has none.
     */
    abstract val name: String?

    /**
     * "message" or "file".
     */
    abstract val type: String
}
