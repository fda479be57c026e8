/*
 * Screen for editing a status made of an emoji and a text, acting as the passive StatusUi for
 * StatusPresenter. It inflates its views and routes clicks on the clear button, the emoji, the
 * hint and the preset rows into presenter calls. It also exposes text edits and save clicks as Rx
 * streams, which the presenter subscribes to in bind. Emoji choices come back from
 * EmojiPickerDialog through onReactionAdded, and every stream subscription ends at the fragment's
 * ON_DESTROY event.
 */
package app.status

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import app.chat.json.Status
import app.emoji.EmojiPickerDialog
import app.injection.InjectionHelper
import app.statusview.StatusView
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import veltedor.None
import io.reactivex.Observable
import javax.inject.Inject
import com.uber.autodispose.ScopeProvider
import com.jakewharton.rxbinding2.view.RxView
import com.jakewharton.rxbinding2.widget.TextViewTextChangeEvent
import com.jakewharton.rxbinding2.widget.RxTextView
import io.veltedor.android.R

class StatusFragment : Fragment(), StatusUi, EmojiPickerDialog.OnReactionAddedListener {

    @Inject
    lateinit var presenter: StatusPresenter

    /**
     * Scope handed to the presenter through getScopeProvider; subscriptions wrapped with it are
     * disposed when this fragment reaches ON_DESTROY.
     */
    private val scopeProvider: ScopeProvider = AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)

    override fun onAttach(context: Context) {
        // Injection runs before super.onAttach so that presenter is set by the time onCreateView
        // calls bind; reading it earlier would throw for an uninitialized lateinit.
        InjectionHelper.injectSupportFragment(this)
        super.onAttach(context)
    }

    private lateinit var toolbar: Toolbar
    private lateinit var statusEmoji: TextView
    private lateinit var statusEmojiHint: View
    private lateinit var statusText: EditText
    private lateinit var clearButton: View
    private lateinit var saveButton: View

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val v = inflater.inflate(R.layout.fragment_status, container, false)

        toolbar = v.findViewById(R.id.toolbar)
        toolbar.setNavigationOnClickListener(this::onNavigationClick)
        statusEmoji = v.findViewById(R.id.statusEmoji)
        statusEmojiHint = v.findViewById(R.id.statusEmojiHint)
        statusText = v.findViewById(R.id.statusText)
        clearButton = v.findViewById(R.id.clearButton)
        saveButton = v.findViewById(R.id.saveButton)

        clearButton.setOnClickListener(this::onClearClick)
        statusEmoji.setOnClickListener(this::onStatusEmojiClick)
        statusEmojiHint.setOnClickListener(this::onStatusEmojiHintClick)

        populateStatuses(v.findViewById(R.id.presetStatuses), presetStatuses)

        // bind comes last because it subscribes to statusText and saveButton and calls showStatus,
        // which writes to the fields assigned above.
        presenter.bind(this)
        return v
    }

    private fun onNavigationClick(view: View) {
        close()
    }

    private fun onClearClick(view: View) {
        presenter.showStatus(null)
    }

    private fun onStatusEmojiClick(view: View) {
        showEmojiDialog()
    }

    private fun onStatusEmojiHintClick(view: View) {
        showEmojiDialog()
    }

    /**
     * Adds one StatusView per preset in list order; the third argument is false only for entries
     * equal to the last one, so in the four distinct presets only the final row gets false.
     */
    private fun populateStatuses(parent: ViewGroup, statuses: List<Status>) {
        statuses.forEach { status ->
            val view = StatusView(parent.context, status, status != statuses.last())
            view.setOnClickListener { clicked -> onStatusOptionClick(status, clicked) }
            parent.addView(view)
        }
    }

    private fun onStatusOptionClick(status: Status, view: View) {
        presenter.showStatus(status)
    }

    private fun showEmojiDialog() {
        // The fragment itself is passed as the listener, so the picked emoji arrives in
        // onReactionAdded.
        val dialog = EmojiPickerDialog.newInstanceWithoutRequest(this, 1)
        dialog.show(requireFragmentManager(), "emojiDialog")
    }

    /**
     * Only the name goes to the presenter; reactionId is ignored.
     */
    override fun onReactionAdded(reactionId: Parcelable?, reactionName: String) {
        presenter.onEmojiPicked(reactionName)
    }

    override fun setStatusEmoji(emoji: String) {
        statusEmoji.text = emoji
    }

    /**
     * Every edit, including the ones setStatusText makes, reaches the presenter's onTextChanged
     * through this stream.
     */
    override fun textChanges(): Observable<String> = RxTextView.textChangeEvents(statusText).map(ViewTextMapper)

    override fun saveClicks(): Observable<None> = RxView.clicks(saveButton).map { None() }

    /**
     * Finishes the whole host activity, not just this fragment.
     */
    override fun close() {
        requireActivity().finish()
    }

    override fun getStatusText(): String = statusText.text.toString()

    override fun getStatusEmoji(): String = statusEmoji.text.toString()

    override fun setStatusText(text: String) {
        statusText.setText(text)
        // Moves the cursor to the end of the new text, e.g. to index 17 for "Working from home".
        statusText.setSelection(text.length)
    }

    override fun setHintVisible(visible: Boolean) {
        // Hint and emoji are kept mutually exclusive, so exactly one of the two is visible.
        statusEmojiHint.visibility = if (visible) VISIBLE else GONE
        statusEmoji.visibility = if (!visible) VISIBLE else GONE
    }

    override fun setClearVisible(visible: Boolean) {
        clearButton.visibility = if (visible) VISIBLE else GONE
    }

    override fun getScopeProvider(): ScopeProvider = scopeProvider

    override fun setSaveEnabled(enabled: Boolean) {
        saveButton.isEnabled = enabled
    }

    /**
     * Single stateless mapper reused by every textChanges call, turning each change event into the
     * field's current text.
     */
    private object ViewTextMapper : (TextViewTextChangeEvent) -> String {
        override fun invoke(event: TextViewTextChangeEvent): String = event.text().toString()
    }

    companion object {
        private val presetStatuses = listOf(
                Status("🏡", "Working from home"),
                Status("🌴", "On vacation"),
                Status("🚂", "Out of office"),
                Status("\uD83D\uDDD3\uFE0F", "In a meeting")
        )
    }
}
