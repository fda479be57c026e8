/*
 * An AppCompatEditText that reads a font name and weight from its XML attributes through
 * TextViewAttrs and applies them with FontManager, falling back to OpenSans at weight 400 when
 * either is missing.
 */
package io.veltedor.android.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText
import app.text.FontManager

class VeltedorEditText(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
    AppCompatEditText(context, attrs, defStyleAttr) {
    constructor(context: Context, attrs: AttributeSet?) : this(
        context,
        attrs,
        androidx.appcompat.R.attr.editTextStyle
    )

    init {
        val viewAttrs = TextViewAttrs.factory.fromAttributes(context, attrs)
        val fontName = viewAttrs.fontName ?: "OpenSans"
        val fontWeight = viewAttrs.fontWeight ?: 400
        FontManager.getInstance().applyFont(this, fontName, fontWeight)
    }
}
