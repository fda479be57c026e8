/*
 * A ViewGroup that holds one content child plus an optional toggle TextView and collapses tall
 * content to a fixed height with a fading bottom edge. onMeasure measures the content at its
 * natural height and compares it with collapseThreshold, state and forceExpand to choose this
 * view's height and the toggle's label and visibility. onLayout pins the content to the top and
 * the toggle to the bottom, and clips the content while collapsed. dispatchDraw paints the fade,
 * and clicks on the toggle flip state. The toggle is added in init, so the content must be the
 * child added later through addView.
 */
package io.veltedor.android.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.Shader
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import kotlin.math.roundToInt
import io.veltedor.android.R

open class SpandoLayout(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
    ViewGroup(context, attrs, defStyleAttr) {

    /**
     * Requesting layout makes onMeasure recompute the height and toggle right after the flag
     * changes.
     */
    var forceExpand = false
        set(expand) {
            field = expand
            requestLayout()
        }
    private val collapsedHeight: Int
    /**
     * Content shorter than this is never collapsed, and the toggle is hidden for it.
     */
    private val collapseThreshold: Int
    private val fadeHeight: Float

    private val collapsedLabel: String
    private val expandedLabel: String
    private val fadePaint: Paint
    /**
     * Reused by onLayout, which updates only right and bottom, so left and top stay 0.
     */
    private val clipRect = Rect(0, 0, 0, 0)
    private val toggleView: TextView?
    private lateinit var content: View
    var state = ExpandState.COLLAPSED
        set(state) {
            // Assigning the current state returns early, with no listener calls and no relayout.
            if (field == state) {
                return
            }
            // Listeners run before the field is updated, so reading state inside onStateChanged
            // still gives the old value.
            for (listener in listeners) {
                listener.onStateChanged(state)
            }
            field = state
            requestLayout()
        }
    /**
     * Listeners are held as a read-only list, so adding one means assigning a new list.
     */
    var listeners: List<StateListener> = emptyList()

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, R.attr.spandoLayoutStyle)

    /**
     * Both addView overloads record the child as content, so the last child added this way wins.
     */
    override fun addView(child: View) {
        content = child
        super.addView(child)
    }

    override fun addView(child: View, params: LayoutParams?) {
        content = child
        super.addView(child, params)
    }

    fun toggleState() {
        state = when (state) {
            ExpandState.COLLAPSED -> ExpandState.EXPANDED
            ExpandState.EXPANDED -> ExpandState.COLLAPSED
        }
    }

    private fun onToggleClick(ignore: View) {
        toggleState()
    }

    override fun dispatchDraw(canvas: Canvas) {
        // The fade is drawn only when collapsed, not forced open, the content is visible, and the
        // content is taller than collapseThreshold.
        if (state == ExpandState.COLLAPSED && !forceExpand &&
            content.visibility != GONE
        ) {
            if (content.measuredHeight <= collapseThreshold) {
                super.dispatchDraw(canvas)
            } else {
                // The offscreen layer lets the DST_IN fade act only on what the children drew
                // here, not on what lies behind this view.
                canvas.saveLayer(null, null, Canvas.ALL_SAVE_FLAG)
                super.dispatchDraw(canvas)
                var toggleHeight = 0
                if (toggleView != null && toggleView!!.visibility == VISIBLE) {
                    toggleHeight = toggleView!!.measuredHeight
                }
                // Puts the fade band right above the toggle: with canvas height 800, fadeHeight
                // 150 and a toggle of 100, the band spans y 550 to 700.
                canvas.translate(0f, canvas.height.toFloat() - fadeHeight - toggleHeight)
                // With DST_IN, the gradient keeps the drawn alpha at the top of the band and
                // erases it toward the bottom.
                canvas.drawRect(0f, 0f, canvas.width.toFloat(), fadeHeight, fadePaint)
                canvas.restore()
            }
        } else {
            super.dispatchDraw(canvas)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // ViewGroups skip their own onDraw by default, and this clears that flag.
        setWillNotDraw(false)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        var toggleHeight = 0
        if (content.visibility == GONE) {
            // GONE content gets an empty rect, while visible content is placed at the top left at
            // its measured size.
            content.layout(0, 0, 0, 0)
        } else {
            val availableWidth = content.measuredWidth
            content.layout(0, 0, availableWidth, content.measuredHeight)
        }
        if (toggleView != null && toggleView!!.visibility == VISIBLE) {
            toggleHeight = toggleView!!.measuredHeight
            // The toggle is aligned to the bottom edge using this view's own height b - t.
            toggleView!!.layout(0, ((b - t) - toggleHeight), toggleView!!.measuredWidth, (b - t))
        }

        if (state == ExpandState.COLLAPSED && !forceExpand) {
            clipRect.right = content.measuredWidth
            // Clips the content to the area above the toggle: a height of 600 with a toggle of 100
            // shows content rows 0 to 500.
            clipRect.bottom = b - t - toggleHeight
            content.clipBounds = clipRect
        } else {
            // A null clip shows all of the content when expanded or forced open.
            content.clipBounds = null
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val mode = MeasureSpec.getMode(heightMeasureSpec)
        // With an exact height the result of super is kept, and the children are measured within it.
        if (mode == MeasureSpec.EXACTLY) {
            // On this path the toggle's label and visibility are left as they were.
            measureChildren(widthMeasureSpec, heightMeasureSpec)
            return
        }
        // calculate measured height of content view
        val measuredHeight: Int = if (content.visibility == GONE) {
            0
        } else {
            // An UNSPECIFIED height lets the content report its full natural height, which the
            // threshold test and the expanded height both use.
            measureChild(content, widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
            content.measuredHeight
        }

        // If content view is short or expansion is forced, just set the measured dimensions
        if (measuredHeight < collapseThreshold || forceExpand) {
            // Keeps the width from super.onMeasure and uses the content's own height with no
            // toggle.
            setMeasuredDimension(measuredWidth, measuredHeight)
            toggleView?.visibility = GONE
            return
        }

        if (toggleView != null) {
            if (forceExpand) {
                toggleView.visibility = GONE
            } else {
                // The label follows the current state, and because the state setter requests
                // layout, it is refreshed after every toggle.
                toggleView.text = if (state == ExpandState.EXPANDED) expandedLabel else collapsedLabel
                toggleView.visibility = VISIBLE
            }

            measureChild(toggleView, widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
        }
        if (state == ExpandState.EXPANDED) {
            // For content 1200 tall and a toggle of 100, expanded gives 1300 and collapsed gives
            // collapsedHeight + 100.
            setMeasuredDimension(measuredWidth, measuredHeight + (toggleView?.measuredHeight ?: 0))
        } else if (state == ExpandState.COLLAPSED) {
            setMeasuredDimension(measuredWidth, collapsedHeight + (toggleView?.measuredHeight ?: 0))
        }
    }

    override fun getChildDrawingOrder(childCount: Int, childIndex: Int): Int {
        // With the toggle at child index 0 and the content at 1, drawing position 0 maps to the
        // content and position 1 to the toggle, so the toggle is painted after the content.
        return childCount - childIndex - 1
    }

    enum class ExpandState {
        COLLAPSED, EXPANDED
    }

    interface StateListener {
        fun onStateChanged(state: ExpandState?)
    }

    init {
        val array = context.obtainStyledAttributes(attrs, R.styleable.SpandoLayout, defStyleAttr, 0)
        try {
            val collapsedPercent = array.getFloat(R.styleable.SpandoLayout_collapsedHeightRatio, 0.6f)
            // For heightPixels 2000 and ratio 0.6 the default is 1200 px, and an explicit
            // collapsedHeight dimension overrides it.
            val defaultCollapsedHeight = (context.resources.displayMetrics.heightPixels * collapsedPercent).roundToInt()
            collapsedHeight = array.getDimensionPixelSize(R.styleable.SpandoLayout_collapsedHeight, defaultCollapsedHeight)
            val thresholdPercent = array.getFloat(R.styleable.SpandoLayout_thresholdRatio, 0.8f)
            // For heightPixels 2000 and ratio 0.8 the default threshold is 1600 px, and an
            // explicit threshold dimension overrides it.
            val defaultThresholdHeight = (context.resources.displayMetrics.heightPixels * thresholdPercent).roundToInt()
            collapseThreshold = array.getDimensionPixelSize(R.styleable.SpandoLayout_threshold, defaultThresholdHeight)
            // The default of 50 dp is converted to pixels with the display density.
            fadeHeight = array.getDimension(R.styleable.SpandoLayout_fadeHeight, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50f, resources.displayMetrics))
            val defaultCollapsed = array.getString(R.styleable.SpandoLayout_collapsedLabel) ?: context.getString(R.string.default_collapsed_label)
            collapsedLabel = defaultCollapsed
            val defaultExpanded = array.getString(R.styleable.SpandoLayout_expandedLabel) ?: context.getString(R.string.default_expanded_label)
            expandedLabel = defaultExpanded
            val outValue = TypedValue()
            context.theme.resolveAttribute(android.R.attr.windowBackground, outValue, true)
            val fadePaint = Paint()
            // A vertical gradient from opaque black at y 0 to transparent at fadeHeight, and CLAMP
            // keeps the end colors outside that range.
            fadePaint.shader = LinearGradient(
                0f,
                0f,
                0f,
                fadeHeight,
                -0x1000000,
                0,
                Shader.TileMode.CLAMP
            )
            fadePaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
            this.fadePaint = fadePaint

            val addToggleView = array.getBoolean(R.styleable.SpandoLayout_showToggle, true)
            if (addToggleView) {
                // The toggle is styled through the spandoToggleStyle theme attribute.
                val toggleView = TextView(context, null, R.attr.spandoToggleStyle)
                this.toggleView = toggleView
                toggleView.setOnClickListener { onToggleClick(it) }
                // super.addView skips the override, so the toggle becomes child 0 and is never
                // recorded as content.
                super.addView(toggleView)
            } else {
                toggleView = null
            }
        } finally {
            // The finally block recycles the array even if an attribute lookup throws.
            array.recycle()
        }
        // Draw children in reverse order so the toggle is drawn beneath the content
        setChildrenDrawingOrderEnabled(true)
    }
}
