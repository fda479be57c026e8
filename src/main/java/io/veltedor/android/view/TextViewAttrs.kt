package io.veltedor.android.view

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import androidx.core.content.res.k_2
import app.res.AttrIndex

data class TextViewAttrs(
  val xml: String?,
  val fontWeight: Int?,
  val fontName: String?,
  val letterSpacing: Float?,
  val emFontName: String?,
  val emTextSize: Int?,
  val emTextColor: Int?,
  val emFontWeight: Int?,
  val refFontWeight: Int?,
  val varFontWeight: Int?,

  ) {
  override fun toString(): String {
    return "VeltedorTextViewAttrs(xml=$xml, fontWeight=$fontWeight, fontName=$fontName, letterSpacing=$letterSpacing, emFontName=$emFontName, emTextSize=$emTextSize, emTextColor=$emTextColor, emFontWeight=$emFontWeight, refFontWeight=$refFontWeight, varFontWeight=$varFontWeight)"
  }
  companion object Factory {

    private fun TypedArray.readInteger(index: Int): Int? {
      return if (hasValue(index)) {
        k_2.b(this, index)
      } else null
    }

    private fun TypedArray.readFloat(index: Int): Float? {
      return if (hasValue(index)) {
        k_2.d(this, index)
      } else null
    }

    private fun TypedArray.readResourceId(index: Int): Int? {
      return if (hasValue(index)) {
        k_2.e(this, index)
      } else null
    }

    private fun TypedArray.readDimension(index: Int): Int? {
      return if (hasValue(index)) {
        k_2.c(this, index)
      } else null
    }

    fun create(context: Context, attrs: AttributeSet?): TextViewAttrs {
      if (attrs == null) {
        return TextViewAttrs(
          xml = null,
          fontWeight = null,
          fontName = null,
          letterSpacing = null,
          emFontName = null,
          emTextSize = null,
          emTextColor = null,
          emFontWeight = null,
          refFontWeight = null,
          varFontWeight = null,
        )
      }

      val sa = context.obtainStyledAttributes(attrs, AttrIndex.TEXT_VIEW_ATTRS);

      val xml = sa.getString(AttrIndex.XML)

      // fontWeight
      val fontWeight = sa.readResourceId(AttrIndex.FONT_WEIGHT)

      // fontName
      val fontName = sa.getString(AttrIndex.FONT_NAME)

      // letterSpacing
      val letterSpacing = sa.readFloat(AttrIndex.LETTER_SPACING)

      // emFontName
      val emFontName = sa.getString(AttrIndex.EM_FONT_NAME)

      // emTextSize
      val emTextSize = sa.readDimension(AttrIndex.EM_TEXT_SIZE)

      val emTextColor = sa.readInteger(AttrIndex.EM_TEXT_COLOR)

      val emFontWeight = sa.readResourceId(AttrIndex.EM_FONT_WEIGHT)

      val refFontWeight = sa.readResourceId(AttrIndex.REF_FONT_WEIGHT)

      val varFontWeight = sa.readResourceId(AttrIndex.VAR_FONT_WEIGHT)

      val attrs = TextViewAttrs(
        xml = xml,
        fontWeight = fontWeight,
        fontName = fontName,
        letterSpacing = letterSpacing,
        emFontName = emFontName,
        emTextSize = emTextSize,
        emTextColor = emTextColor,
        emFontWeight = emFontWeight,
        refFontWeight = refFontWeight,
        varFontWeight = varFontWeight,
      )
      sa.recycle()

      return attrs
    }
  }
}
