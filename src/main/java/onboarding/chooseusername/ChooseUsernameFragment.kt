/*
 * Runs the username picking screen. It inflates a form view and a success view, stores the
 * widgets, then hands itself to the presenter. The presenter reads its click streams and typed
 * text and calls its setters back. Injection in onAttach has to come before onCreateView, and the
 * widgets have to be assigned before bind. That is because the presenter may render state as soon
 * as it subscribes.
 */
package onboarding.chooseusername

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import app.dialog.VeltedorAlertDialog
import app.dialog.LoadingDialogFragment
import app.injection.InjectionHelper
import com.jakewharton.rxbinding2.view.RxView
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import io.veltedor.android.R
import io.veltedor.android.view.VeltedorTextView
import io.reactivex.Observable
import javax.inject.Inject

class ChooseUsernameFragment : Fragment(), ChooseUsernameView {

    @Inject
    internal lateinit var presenter: ChooseUsernamePresenter

    /**
     * Presenter subscriptions made through this provider end when the fragment reaches ON_DESTROY,
     * not when its view is destroyed.
     */
    override val scopeProvider =
            AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)
    /**
     * Each read wraps the current button in a new click stream, so it is only valid after
     * onCreateView has assigned the views.
     */
    override val gotItClicks: Observable<Any>
        get() = RxView.clicks(this.gotitButton)
    override val chooseClicks: Observable<Any>
        get() = RxView.clicks(this.chooseButton)
    override val usernameText: String
        get() = input.text.toString()
    /**
     * These are assigned in onCreateView. Reading any of them before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var formView: View
    private lateinit var input: EditText
    private lateinit var chooseButton: View
    private lateinit var successView: View
    private lateinit var successText: VeltedorTextView
    private lateinit var gotitButton: View

    override fun setChooseEnabled(enabled: Boolean) {
        chooseButton.isEnabled = enabled
    }

    override fun showError(error: String) {
        // While detached the context is null, and the error is dropped without a dialog.
        context?.let { ctx ->
            VeltedorAlertDialog.builder(ctx)
                    .setMessage(error)
                    .build()
                    .show(requireFragmentManager(), "veltedor.onboarding.chooseusername.error")
        }
    }

    override fun setInputEnabled(enabled: Boolean) {
        input.isEnabled = enabled
    }

    override fun setUsername(value: String) {
        input.setText(value)
        // Putting the cursor after the last character lets typing continue from the prefilled
        // name.
        input.setSelection(value.length)
        // The name is read back from the input, so the success text shows the value just set, for
        // example "alice".
        successText.setXmlResourceWithVariables(R.string.choose_username_success, mapOf("user_name" to usernameText))
    }

    override fun close() {
        activity?.finish()
    }

    override fun setFormVisible(visible: Boolean) {
        formView.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun setLoadingVisible(visible: Boolean) {
        // The tag lookup keeps at most one loading dialog. A repeated true call adds nothing, and
        // a false call with no dialog showing does nothing.
        val fragment = fragmentManager?.findFragmentByTag("veltedor.onboarding.chooseusername.loading")

        if (visible && (fragment == null))
            fragmentManager?.beginTransaction()?.apply {
                add(LoadingDialogFragment(), "veltedor.onboarding.chooseusername.loading")
                commit()
            }
        else if (!visible && fragment != null)
            (fragment as DialogFragment).dismissAllowingStateLoss()
    }

    override fun setSuccessVisible(visible: Boolean) {
        successView.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun onAttach(context: Context) {
        // Injecting before super.onAttach makes the presenter available by the time onCreateView
        // calls bind.
        InjectionHelper.injectSupportFragment(this)
        super.onAttach(context)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_choose_username, container, false)
        formView = view.findViewById(R.id.form_view)
        successView = view.findViewById(R.id.success_view)
        chooseButton = view.findViewById(R.id.choose_button)
        input = view.findViewById(R.id.input)
        successText = view.findViewById(R.id.success_text)
        gotitButton = view.findViewById(R.id.gotit_button)

        // Bind comes last, because the presenter may call the setters above right away.
        presenter.bind(this)
        return view
    }

    companion object
}
