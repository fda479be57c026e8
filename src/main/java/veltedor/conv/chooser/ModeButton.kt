/*
 * Builds a composite button by inflating a layout into itself and filling its icon, title and
 * description from XML attributes.
 */
package veltedor.conv.chooser

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import io.veltedor.android.R
import app.res.ids.LayoutIds
import app.res.ids.ViewIds

/**
 * A constraint layout with three elements:
 * - an icon
 * - a title
 * - a description
 */
class ModeButton @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : ConstraintLayout(context, attrs, defStyle) {

    val icon: ImageView

    val title: TextView

    val desc: TextView

    init {
        inflate(context, LayoutIds.dialogPickLabels, this)
        icon = findViewById(ViewIds.titleView)
        title = findViewById(ViewIds.emptyStateView)
        desc = findViewById(ViewIds.pickerListView)
        // Views created from code pass no attributes, so the inflated layout's own content stays;
        // a missing title or description attribute becomes an empty string, and the typed array is
        // recycled after reading.
        attrs?.let { attrs ->
            context.obtainStyledAttributes(attrs, R.styleable.ModeButton).apply {
                icon.setImageDrawable(getDrawable(R.styleable.ModeButton_modeIcon))
                title.text = getText(R.styleable.ModeButton_modeTitle) ?: ""
                desc.text = getText(R.styleable.ModeButton_modeDescription) ?: ""
            }.recycle()
        }
    }
}
