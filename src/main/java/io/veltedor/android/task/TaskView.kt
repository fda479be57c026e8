/*
 * A task row built from the task_view layout, with a checkbox that recolors the title, title and
 * footer text, an avatar, and a details group. The expanded property switches the details group
 * and the title's line mode, and hides the progress bar when collapsing. The showToggle styled
 * attribute decides once, at construction, whether the toggle view starts visible.
 */
package io.veltedor.android.task

import io.veltedor.android.R

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
class TaskView(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
    ConstraintLayout(context, attrs, defStyleAttr) {

    private val checkBox: CheckBox
    private val titleView: TextView
    private val footerView: TextView
    private val avatarView: ImageView
    private val detailsGroup: Group
    private val progressBar: ProgressBar
    private val toggleView: View

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    init {
        // Inflating with this as root attaches the layout's children to this ConstraintLayout, so
        // the findViewById calls must come after it.
        inflate(context, R.layout.task_view, this)
        checkBox = findViewById(R.id.task_checkbox)
        titleView = findViewById(R.id.task_title)
        footerView = findViewById(R.id.task_footer)
        avatarView = findViewById(R.id.task_avatar)
        detailsGroup = findViewById(R.id.task_details)
        progressBar = findViewById(R.id.task_progress)
        toggleView = findViewById(R.id.task_toggle)
        val attributes = context.obtainStyledAttributes(
            attrs,
            R.styleable.TaskView,
            defStyleAttr,
            0
        )
        // Defaults to false, so without showToggle in XML or a style the toggle starts as GONE.
        val isOpen = attributes.getBoolean(R.styleable.TaskView_showToggle, false)
        val defaultButtonVisibility = if (isOpen) View.VISIBLE else View.GONE
        toggleView.visibility = defaultButtonVisibility
        checkBox.setOnCheckedChangeListener { compoundButton: CompoundButton, isChecked: Boolean ->
            onCheckChanged(
                this,
                compoundButton,
                isChecked
            )
        }
        // Recycled only after showToggle has been read.
        attributes.recycle()
    }

    fun setAvatarDrawable(resId: Int) {
        avatarView.setImageResource(resId)
    }

    private fun onCheckChanged(
        taskView: TaskView,
        compoundButton: CompoundButton,
        isChecked: Boolean
    ) {
        val color = if (isChecked) {
            R.color.task_title_done
        } else {
            R.color.task_title_open
        }
        // Turns the color resource id into an ARGB int, which setTextColor needs instead of the
        // id.
        val titleColor = taskView.resources.getColor(color)
        taskView.titleView.setTextColor(titleColor)
    }

    var text: CharSequence
        get() = titleView.text
        set(text) {
            titleView.text = text
        }

    var footerText: CharSequence
        get() = footerView.text
        set(text) {
            footerView.text = text
        }

    /**
     * The setter does not run for this initial value, so the views keep their layout visibility
     * until expanded is first assigned.
     */
    var expanded: Boolean = false
        set(expand) {
            // Expanding shows the details group and lets the title wrap, but leaves the progress
            // bar's visibility as it was, while collapsing always forces it to GONE.
            if (expand) {
                detailsGroup.visibility = View.VISIBLE
                titleView.setSingleLine(false)
            } else {
                progressBar.visibility = View.GONE
                detailsGroup.visibility = View.GONE
                titleView.setSingleLine(true)
            }
            // The field is stored only after the views are updated, and assigning the same value
            // again reapplies the views.
            field = expand
        }
}
