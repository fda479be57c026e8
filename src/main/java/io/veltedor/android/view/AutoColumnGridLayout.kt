/*
 * A ChipGroup subclass with no added behavior whose two-argument constructor uses the Material
 * chipGroupStyle theme attribute as default style.
 */
package io.veltedor.android.view

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.chip.ChipGroup

class AutoColumnGridLayout(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : ChipGroup(context, attrs, defStyleAttr) {

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, com.google.android.material.R.attr.chipGroupStyle)
}
