/*
 * Screen states: choosing a name with suggestions and an optional error, submitting a name, or
 * done.
 */
package onboarding.chooseusername

internal sealed class ChooseUsernameState {
    data class Choose(
        val suggestions: List<String>,
        val error: String? = null
    ) : ChooseUsernameState()

    data class Loading(val username: String) : ChooseUsernameState()

    data class Done(val username: String) : ChooseUsernameState()
}
