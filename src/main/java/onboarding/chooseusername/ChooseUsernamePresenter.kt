/*
 * Turns three streams into screen states: the stored username, pending runtime events and name
 * suggestions. Each state is rendered onto the view. The choose click submits the typed name as a
 * ChooseUsernameEvent, and the got-it click closes the screen. Every subscription ends with the
 * view's scope provider.
 */
package onboarding.chooseusername

import app.chat.json.ItemRecord
import app.chat.json.ItemState
import app.chat.json.Option
import app.clipboard.ItemSource
import app.clipboard.Preferences
import com.uber.autodispose.AutoDispose.autoDisposable
import veltedor.data.runtime.ChooseUsernameEvent
import veltedor.data.runtime.RuntimeEvent
import io.reactivex.Observable
import onboarding.chooseusername.ChooseUsernameState.Choose
import onboarding.chooseusername.ChooseUsernameState.Done
import onboarding.chooseusername.ChooseUsernameState.Loading

internal class ChooseUsernamePresenter(
        private val eventHandler: ItemSource<RuntimeEvent>,
        private val userService: Preferences) {

    fun bind(view: ChooseUsernameView) {

        // The text is read when the click happens, and setItems receives a one-element list
        // holding the new event.
        view.chooseClicks
                .map { view.usernameText }
                .`as`(autoDisposable(view.scopeProvider))
                .subscribe { username ->
                    eventHandler.setItems(listOf(ChooseUsernameEvent(username)))
                }

        view.gotItClicks
                .`as`(autoDisposable(view.scopeProvider))
                .subscribe { view.close() }

        buildViewState()
                .`as`(autoDisposable(view.scopeProvider))
                .subscribe { model ->
                    when (model) {
                        is Choose -> {
                            view.setInputEnabled(true)
                            view.setChooseEnabled(true)
                            // Prefill the first suggestion only if nothing has been typed yet
                            if (view.usernameText.isEmpty()) {
                                model.suggestions.firstOrNull()?.let { view.setUsername(it) }
                            }
                            view.setFormVisible(true)
                            view.setSuccessVisible(false)
                            view.setLoadingVisible(false)

                            // Any of the three streams can emit again while the error record is
                            // pending. Each such emission shows the same error again.
                            if (model.error != null) {
                                view.showError(model.error)
                            }
                        }
                        is Loading -> {
                            // The form stays visible but is locked and shows the submitted name
                            // while the request runs.
                            view.setUsername(model.username)
                            view.setInputEnabled(false)
                            view.setChooseEnabled(false)
                            view.setFormVisible(true)
                            view.setSuccessVisible(false)
                            view.setLoadingVisible(true)
                        }
                        is Done -> {
                            // Done hides the form. Setting the name also fills the success text.
                            view.setUsername(model.username)
                            view.setFormVisible(false)
                            view.setSuccessVisible(true)
                            view.setLoadingVisible(false)
                        }
                    }
                }
    }

    private fun buildViewState(): Observable<ChooseUsernameState> {
        val chooseUsername = userService.entries
        // Only choose-username records are kept. Unrelated event changes that leave an equal
        // filtered list do not produce a new state.
        val pendingEvents = eventHandler.items
                .map(ChooseEventFilter::filterChooseEvents)
                .distinctUntilChanged()
        val nameSuggestions = userService.names
        // Nothing is emitted until all three streams have emitted once. After that, each new value
        // from any stream recomputes the state.
        return Observable.combineLatest(chooseUsername, pendingEvents, nameSuggestions, this::reduceToState)
    }

    // An already set username wins; otherwise the state of the pending choose event decides
    private fun reduceToState(username: Option<String>, events: List<ItemRecord>, suggestions: List<String>): ChooseUsernameState {
        val typedUsername = username.value
        // Only the first matching record decides the state.
        val lastEvent = events.firstOrNull()
        val state = lastEvent?.state

        return when {
            // For example, if entries hold "bob", the state is Done("bob") whatever events are
            // pending.
            typedUsername != null -> Done(typedUsername)
            state == ItemState.Loading -> {
                // Filtered records have the CHOOSE_USERNAME type, and the name being submitted is
                // read from that event.
                val username = (lastEvent?.event as ChooseUsernameEvent).username
                Loading(username)
            }
            // An Error record carries its message into Choose. No record, or any other state,
            // gives Choose with no error.
            state is ItemState.Error -> Choose(suggestions, state.message)
            else -> Choose(suggestions)
        }
    }

    private object ChooseEventFilter {
        /**
         * The event type is matched by reference.
         */
        fun filterChooseEvents(pendingEvents: List<ItemRecord>): List<ItemRecord> =
                pendingEvents.filter { it.event.type === RuntimeEvent.EventType.CHOOSE_USERNAME }
    }
}
