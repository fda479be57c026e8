package onboarding.chooseusername

import com.uber.autodispose.ScopeProvider
import io.reactivex.Observable

/**
 * The choose-username screen as ChooseUsernamePresenter drives it.
 */
interface ChooseUsernameView {

    /** Scope that ends the presenter's subscriptions. */
    val scopeProvider: ScopeProvider

    val gotItClicks: Observable<Any>

    val chooseClicks: Observable<Any>

    /** The username as typed. */
    val usernameText: String

    fun setChooseEnabled(enabled: Boolean)

    fun showError(error: String)

    fun setInputEnabled(enabled: Boolean)

    fun setUsername(value: String)

    fun close()

    fun setFormVisible(visible: Boolean)

    fun setLoadingVisible(visible: Boolean)

    fun setSuccessVisible(visible: Boolean)
}
