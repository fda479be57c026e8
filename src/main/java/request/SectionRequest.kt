package request

/**
 * An event about a section of the account's own task board.
 */
interface SectionRequest {
    val sectionId: String?
}
