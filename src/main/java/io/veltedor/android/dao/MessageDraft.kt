package io.veltedor.android.dao

import io.veltedor.android.message.XmlToMessageParser
import io.veltedor.android.message.XmlToPlainTextParser
import app.logging.Log2
import app.message2.FileInfo
import state.MkMessageState
import app.files.ConversationUtils
import java.util.UUID

class MessageDraft {

    /**
     * Only ofTodo and ofPinned fill this, using copyFiles; unlike the other fields, its setter is
     * public.
     */
    var attachments: List<FileUpload>? = null

    var text: String? = null
        private set

    var conversationId: String? = null
        private set

    var sourceConversationId: String? = null

    var stateUrn: String? = null
        private set

    var originalMessage: MessageDao? = null
        private set

    var forwardMessage: FileInfo? = null
        private set

    /**
     * Set only for an Assigned command, and then holds at most one account id.
     */
    var referencedIds: List<String>? = null
        private set

    companion object Factory {

        /**
         * Starts from a copy of prototype.uploads and appends one FileUpload per node from
         * getNodes(true). Each gets a fresh random UUID, progress set to 100 and the preview thumb
         * reused as its upload URL.
         */
        private fun copyFiles(prototype: MessageDao): List<FileUpload> {
            val rv = ArrayList<FileUpload>(prototype.uploads)
            prototype.getNodes(true)?.forEach {
                val upload = FileUpload(
                        it.previewThumb,
                        it.fileName,
                        it.fileSize,
                        prototype.conversationId,
                        UUID.randomUUID().toString())
                upload.progress = 100
                upload.uploadUrl = it.previewThumb
                upload.thumbUrls = it.thumbSizesJson
                rv.add(upload)
            }
            return rv
        }

        private fun plainText(prototype: MessageDao): String {
            return try {
                XmlToPlainTextParser.parse(prototype.message)
            } catch(e: XmlToMessageParser.MessageParseException) {
                Log2.error(e)
                ""
            }
        }

        private fun applyState(account: AccountSession, draft: MessageDraft): MessageDraft? {
            // The non-null assertion holds because create sets text before calling this. Any text
            // that matches no handled state keeps the plain URN set just below.
            val state = MkMessageState.parse(draft.text!!)
            draft.stateUrn = "urn:veltedor:message:mk_message_state:plain"
            if (state is MkMessageState.Todo) {
                draft.text = state.text()
                draft.stateUrn = "urn:veltedor:message:mk_message_state:todo"
            } else if (state is MkMessageState.Bug) {
                draft.text = "((bug)) " + state.text()
                draft.stateUrn = "urn:veltedor:message:mk_message_state:todo"
            } else if (state is MkMessageState.Pinned) {
                draft.text = state.text()
                draft.stateUrn = "urn:veltedor:message:mk_message_state:pinned"
            } else if (state is MkMessageState.Assigned) {
                draft.text = state.text()
                draft.stateUrn = "urn:veltedor:message:mk_message_state:todo"
                // Keeps the accountId of the first conversation contact whose displayName equals
                // the assignee. Two matches give one id; no match gives an empty list, not null.
                val labels = account.getLabelCache().getConversationContacts(
                        draft.conversationId!!,
                        false)
                val targets = labels
                        .filter { contact -> contact.displayName == state.assignee() }
                        .map { contact -> contact.accountId }
                        .take(1)
                draft.referencedIds = targets
            } else if (state is MkMessageState.Delete) {
                val sourceConv = state.email()
                // Handled by the sync manager right away, so no draft is produced
                if (ConversationUtils.isValidEmail(sourceConv)) {
                    draft.text = null
                    account.getSyncManager().removeConversationMember(
                            sourceConv,
                            draft.conversationId!!)
                    return null
                }
            } else if (state is MkMessageState.Move) {
                // When the address is not a valid email, nothing is invited and the draft falls
                // through with its original text and the plain URN; Delete behaves the same way.
                val sourceConv = state.email()
                if (ConversationUtils.isValidEmail(sourceConv)) {
                    draft.text = null
                    account.getSyncManager().inviteUsers(
                            sourceConv,
                            null,
                            null,
                            draft.conversationId)
                    return null
                }
            }
            return draft
        }

        /**
         * Returns null when the text was a Delete or Move command with a valid email, because that
         * command has already been sent to the sync manager.
         */
        fun create(veltedorAccount: AccountSession, text: String,
                   conversationId: String): MessageDraft? {

            val draft = MessageDraft()
            draft.text = text
            draft.conversationId = conversationId
            return applyState(veltedorAccount, draft)
        }

        fun ofTodo(prototype: MessageDao): MessageDraft {
            val draft = MessageDraft()
            draft.text = plainText(prototype)
            draft.conversationId = prototype.conversationId
            draft.stateUrn = "urn:veltedor:message:mk_message_state:todo"
            draft.attachments = copyFiles(prototype)
            return draft
        }

        fun ofPinned(prototype: MessageDao): MessageDraft {
            val draft = MessageDraft()
            draft.text = plainText(prototype)
            draft.conversationId = prototype.conversationId
            draft.stateUrn = "urn:veltedor:message:mk_message_state:pinned"
            draft.attachments = copyFiles(prototype)
            return draft
        }

        /**
         * The draft carries only the file and target conversation; text and stateUrn stay null.
         */
        fun ofForward(veltedorAccount: AccountSession, forwardHtmlMessage: FileInfo,
                      conversationId: String): MessageDraft {
            val draft = MessageDraft()

            draft.forwardMessage = forwardHtmlMessage
            draft.conversationId = conversationId

            return draft
        }

        /**
         * Copies the edited message's existing state instead of parsing the new text, so state
         * commands in edited text are not applied.
         */
        fun ofEdit(editedMessage: MessageDao, text: String): MessageDraft {
            val draft = MessageDraft()

            draft.originalMessage = editedMessage
            draft.text = text
            draft.conversationId = editedMessage.conversationId

            draft.stateUrn = editedMessage.mkMessageState

            return draft
        }
    }
}
