/*
 * Collects the VeltedorTextView styleable attributes from a view's XML AttributeSet into one
 * immutable holder, where null means the attribute was not set. fromAttributes obtains a
 * TypedArray and reads each index through helpers that check hasValue first. It then builds the
 * holder and only after that recycles the array. A null AttributeSet returns an all-null holder
 * without touching resources.
 */
package io.veltedor.android.view

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import androidx.core.content.res.getColorOrThrow
import androidx.core.content.res.getDimensionPixelSizeOrThrow
import androidx.core.content.res.getFloatOrThrow
import io.veltedor.android.R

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
  /**
   * Replaces the generated data-class text with the VeltedorTextViewAttrs label.
   */
  override fun toString(): String {
    return "VeltedorTextViewAttrs(xml=$xml, fontWeight=$fontWeight, fontName=$fontName, letterSpacing=$letterSpacing, emFontName=$emFontName, emTextSize=$emTextSize, emTextColor=$emTextColor, emFontWeight=$emFontWeight, refFontWeight=$refFontWeight, varFontWeight=$varFontWeight)"
  }
  companion object factory {

    private fun TypedArray.readInteger(index: Int): Int? {
      return if (hasValue(index)) {
        // getColorOrThrow returns the raw int for both color and integer attribute types, so the
        // font weights are read through it as well.
        getColorOrThrow(index)
      } else null
    }

    private fun TypedArray.readFloat(index: Int): Float? {
      return if (hasValue(index)) {
        getFloatOrThrow(index)
      } else null
    }

    private fun TypedArray.readDimension(index: Int): Int? {
      return if (hasValue(index)) {
        // Dimensions come back in pixels, so 10dp at density 2.0 gives 20.
        getDimensionPixelSizeOrThrow(index)
      } else null
    }

    fun fromAttributes(context: Context, attrs: AttributeSet?): TextViewAttrs {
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

      val sa = context.obtainStyledAttributes(attrs, R.styleable.VeltedorTextView);

      // getString returns null when the attribute is absent, which matches the null results of the
      // helpers.
      val xml = sa.getString(R.styleable.VeltedorTextView_xml)

      // fontWeight
      val fontWeight = sa.readInteger(R.styleable.VeltedorTextView_fontWeight)

      // fontName
      val fontName = sa.getString(R.styleable.VeltedorTextView_fontName)

      // letterSpacing
      val letterSpacing = sa.readFloat(R.styleable.VeltedorTextView_letterSpacing)

      // emFontName
      val emFontName = sa.getString(R.styleable.VeltedorTextView_emFontName)

      // emTextSize
      val emTextSize = sa.readDimension(R.styleable.VeltedorTextView_emTextSize)

      val emTextColor = sa.readInteger(R.styleable.VeltedorTextView_emTextColor)

      val emFontWeight = sa.readInteger(R.styleable.VeltedorTextView_emFontWeight)

      val refFontWeight = sa.readInteger(R.styleable.VeltedorTextView_refFontWeight)

      val varFontWeight = sa.readInteger(R.styleable.VeltedorTextView_varFontWeight)

      // This local shadows the attrs parameter, which is not needed past this point.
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
      // Recycle only after every read, since the TypedArray must not be used once it is returned
      // to the pool.
      sa.recycle()

      return attrs
    }
  }
}
