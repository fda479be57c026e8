/*
 * Builds a padded, vertically stacked card by inflating its own child layout into itself, then
 * exposes the main text, the footer text and an expanded flag as properties that read and write
 * those children directly. Inflation must come before the findViewById lookups, because the
 * non-nullable view fields are assigned from the inflated children. The divider is shown or hidden
 * once, from the showDivider styled attribute.
 */
package io.veltedor.android.pin

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import io.veltedor.android.R
import io.veltedor.android.view.SpandoLayout
import kotlin.math.roundToInt

class PinView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : LinearLayout(context, attrs, defStyle) {
    private val textView: TextView
    var footerText: CharSequence
        get() = footerView.text
        set(value) { footerView.text = value }
    private val footerView: TextView
    private val spandoLayout: SpandoLayout
    private val divider: View

    var text: CharSequence
        get() = textView.text
        set(value) { textView.text = value }

    /**
     * Reads true only for EXPANDED; any other SpandoLayout state reads false, and setting false
     * writes COLLAPSED.
     */
    var expanded: Boolean
        get() = spandoLayout.state == SpandoLayout.ExpandState.EXPANDED
        set(exp) { spandoLayout.state =
                if (exp) SpandoLayout.ExpandState.EXPANDED else SpandoLayout.ExpandState.COLLAPSED }

    init {
        View.inflate(context, R.layout.pin_view, this)

        orientation = LinearLayout.VERTICAL

        // Converts 5dp to pixels for the screen density, e.g. 10px at density 2.0, used on all
        // four sides.
        val topPadding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5.0f, resources.displayMetrics).roundToInt()
        setPadding(topPadding, topPadding, topPadding, topPadding)

        setBackgroundResource(R.drawable.pin_background)

        textView = findViewById(R.id.textView)
        footerView = findViewById(R.id.footer)
        spandoLayout = findViewById(R.id.spando)
        divider = findViewById(R.id.divider)

        val a = context.obtainStyledAttributes(attrs, R.styleable.PinViewStyleable, defStyle, 0)

        if(a.getBoolean(R.styleable.PinViewStyleable_showDivider, false)) {
            divider.visibility = View.VISIBLE
        } else {
            divider.visibility = View.GONE
        }

        a.recycle()
    }
}
