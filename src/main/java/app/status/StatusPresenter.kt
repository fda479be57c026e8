/*
 * Drives the status editor: bind subscribes to the view's text and save streams, each tied to the
 * view's scope, then fills the view from the status held in Preferences. A status counts as
 * complete only when both emoji and text are non-empty. Saving stores a complete status or flushes
 * otherwise, then closes the view.
 */
package app.status

import app.chat.json.Status
import app.clipboard.Preferences
import com.uber.autodispose.AutoDispose
import veltedor.None

class StatusPresenter(private val userService: Preferences) {

    private lateinit var view: StatusUi

    fun bind(view: StatusUi) {
        this.view = view
        view.textChanges()
                .`as`(AutoDispose.autoDisposable(view.getScopeProvider()))
                .subscribe(this::onTextChanged)
        view.saveClicks()
                .`as`(AutoDispose.autoDisposable(view.getScopeProvider()))
                .subscribe(this::onSave)
        // Runs after subscribing, so the text it sets flows back through onTextChanged.
        showStatus(userService.getEditor())
    }

    fun currentStatus(): Status? {
        val emoji = view.getStatusEmoji()
        val text = view.getStatusText()

        return if (emoji.isNotEmpty() && text.isNotEmpty()) Status(emoji, text) else null
    }

    fun onEmojiPicked(emoji: String) {
        // Keeps the current text when a complete status exists; otherwise it starts Status(emoji,
        // ""), which is non-null, so the clear button shows and the hint hides.
        showStatus(currentStatus()?.copy(emoji = emoji) ?: Status(emoji, ""))
    }

    fun showStatus(status: Status?) {
        view.setStatusEmoji(status?.emoji ?: "")
        view.setStatusText(status?.text ?: "")
        view.setClearVisible(status != null)
        view.setHintVisible(status == null)
    }

    private fun onSave(none: None) {
        currentStatus()?.let {
            userService.setEditor(it)
        } ?: userService.flush()

        view.close()
    }

    private fun onTextChanged(text: String) {
        if (text.isNotEmpty()) {
            // Text without an emoji gets a default one
            if (view.getStatusEmoji().isEmpty()) {
                view.setStatusEmoji("💬")
            }
            view.setSaveEnabled(true)
            view.setHintVisible(false)
            view.setClearVisible(true)
        } else {
            view.setClearVisible(view.getStatusEmoji().isNotEmpty())
            // With the text erased, save stays enabled only if the emoji is empty too; e.g. an
            // emoji shown with the text cleared gives save disabled but clear visible.
            view.setSaveEnabled(view.getStatusEmoji().isEmpty())
        }
    }
}
