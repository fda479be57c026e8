package app.status

import com.uber.autodispose.ScopeProvider
import io.reactivex.Observable
import veltedor.None

/**
 * The status editing screen as StatusPresenter drives it: the typed text and Save taps come in,
 * the shown emoji, text and button states go out.
 */
interface StatusUi {

    fun textChanges(): Observable<String>

    fun saveClicks(): Observable<None>

    fun getScopeProvider(): ScopeProvider

    fun getStatusEmoji(): String

    fun getStatusText(): String

    fun setStatusEmoji(emoji: String)

    fun setStatusText(text: String)

    fun setClearVisible(visible: Boolean)

    fun setHintVisible(visible: Boolean)

    fun setSaveEnabled(enabled: Boolean)

    fun close()
}
