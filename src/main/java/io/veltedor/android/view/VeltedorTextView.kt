/*
 * An AppCompatTextView that applies a named font and weight, renders markup strings into spans
 * with a TextFormatter, and routes all-caps and input filters through an emoji2 helper.
 * Construction reads TextViewAttrs once and builds the formatter from the emphasis, variable and
 * reference settings. It then renders any xml attribute and applies a custom letterSpacing. The
 * variable setters store their map in the formatter before calling setXml, because formatting
 * happens inside setXml.
 */
package io.veltedor.android.view

import android.content.Context
import android.text.InputFilter
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import androidx.emoji2.viewsintegration.EmojiTextViewHelper
import app.text.FontManager
import app.text.TextFormatter

class VeltedorTextView(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
    AppCompatTextView(context, attrs, defStyleAttr) {
    private val fontStyle: TextFormatter
    private lateinit var emojiHelper: EmojiTextViewHelper

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    init {
        val viewAttrs = TextViewAttrs.factory.fromAttributes(context, attrs)
        val fontName = viewAttrs.fontName ?: "OpenSans"
        val fontWeight = viewAttrs.fontWeight ?: 400
        val xml = viewAttrs.xml
        applyFont(fontName, fontWeight)

        // text formatter
        val emphasizeFontName = viewAttrs.emFontName ?: fontName
        // Emphasis defaults to the base font at weight 600, and the other numeric settings fall
        // back to 0.
        val emphasizeFontWeight = viewAttrs.emFontWeight ?: 600
        val varFontWeight = viewAttrs.varFontWeight ?: 0
        val refFontWeight = viewAttrs.refFontWeight ?: 0
        val emphasizeSize = viewAttrs.emTextSize ?: 0
        val emphasizeColor = viewAttrs.emTextColor ?: 0

        fontStyle = TextFormatter(
            context,
            fontName,
            fontWeight,
            emphasizeFontName,
            emphasizeFontWeight,
            varFontWeight,
            refFontWeight,
            emphasizeSize,
            emphasizeColor
        )
        if (!xml.isNullOrEmpty()) {
            setXml(xml)
        }
        if (attrs != null) {
            // attrs is null when the view is built with the one-argument constructor.
            setCustomLetterSpacing(attrs)
        }
        getEmojiHelper().updateTransformationMethod()
    }

    // Created lazily because the superclass constructor may already need it
    private fun getEmojiHelper(): EmojiTextViewHelper {
        // setAllCaps and setFilters can run before init, so each call goes through this check
        // instead of relying on init order.
        if (!::emojiHelper.isInitialized) {
            emojiHelper = EmojiTextViewHelper(this)
        }
        return emojiHelper
    }

    private fun applyFont(fontName: String, fontWeight: Int) {
        val instance = FontManager.getInstance()
        instance.applyFont(this, fontName, fontWeight)
    }

    private fun setCustomLetterSpacing(attrs: AttributeSet) {
        val letterSpacing = attrs.getAttributeFloatValue(
            "http://schemas.android.com/apk/res-auto",
            "letterSpacing",
            0.0f
        )
        // An explicit 0 is treated like the default and leaves the inherited letter spacing
        // unchanged.
        if (letterSpacing != 0.0f) {
            setLetterSpacing(letterSpacing)
        }
    }

    fun setXmlResourceWithVariables(xmlId: Int, pairs: Map<String, String>) {
        // The variables are stored before formatting, so toSpannable sees this map.
        fontStyle.setVariables(pairs)
        setXml(xmlId)
    }

    fun setXmlStringWithVariables(xml: String, pairs: Map<String, String>) {
        fontStyle.setVariables(pairs)
        setXml(xml)
    }

    override fun setAllCaps(allCaps: Boolean) {
        super.setAllCaps(allCaps)
        getEmojiHelper().setAllCaps(allCaps)
    }

    override fun setFilters(filters: Array<InputFilter>) {
        // The emoji helper returns the given filters with its own emoji filter included.
        super.setFilters(getEmojiHelper().getFilters(filters))
    }

    fun setXml(xmlId: Int) {
        // Loads the string resource and renders it like an inline markup string.
        setXml(
            resources.getString(xmlId)
        )
    }

    fun setXml(xml: String?) {
        var xmlString = xml
        var text: Spannable = SpannableStringBuilder()
        // "Hi" becomes "<p>Hi</p>", while "<p>Hi</p>" is kept as it is.
        if (xmlString != null && !xmlString.startsWith("<p>")) {
            xmlString = "<p>$xmlString</p>"
        }
        // Null input skips formatting, so setText receives an empty builder and the view is
        // cleared.
        if (!TextUtils.isEmpty(xmlString)) {
            text = fontStyle.toSpannable(xmlString!!)
        }
        setText(text)
    }
}
