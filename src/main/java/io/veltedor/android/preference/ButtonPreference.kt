/*
 * Shows a preference row whose button carries the preference title; pressing the button calls the
 * preference's own click listener with this preference, so callers handle it like a normal
 * preference click.
 */
package io.veltedor.android.preference

import android.content.Context
import android.preference.Preference
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import io.veltedor.android.R
import io.veltedor.android.view.VeltedorTextView

class ButtonPreference @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : Preference(context, attrs, defStyle) {
    lateinit var button: VeltedorTextView

    init {
        layoutResource = R.layout.button_preference
    }

    private fun onButtonClicked(view: View) {
        // Does nothing when no listener is set; the clicked view is ignored.
        onPreferenceClickListener?.onPreferenceClick(this)
    }

    override fun onCreateView(parent: ViewGroup?): View {
        val view = super.onCreateView(parent)
        // Reading button before this assignment throws, since it is lateinit.
        button = view.findViewById(R.id.button)

        button.text = title
        button.setOnClickListener { view -> onButtonClicked(view) }

        return view
    }

    override fun setTitle(title: CharSequence?) {
        super.setTitle(title)
        // The button only exists once the view was created; onCreateView picks up the title then
        if (::button.isInitialized) {
            button.text = title
        }
    }
}
